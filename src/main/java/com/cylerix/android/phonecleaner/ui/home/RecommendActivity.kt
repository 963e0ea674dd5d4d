/*
 * Shows a shuffled carousel of feature recommendations whose background color follows the pages,
 * and opens the chosen feature. initView shuffles the companion item list into items, gives it to
 * the banner adapter and registers a page callback that blends background colors and logs whether
 * each page change came from the change button or a swipe. initData wires the buttons: the change
 * button sets the changing flag before advancing the banner, and the start button runs the current
 * item's clickFunction, then finishes. getItemTag turns an item's title id into the analytics
 * value.
 */
package com.cylerix.android.phonecleaner.ui.home

import android.animation.ArgbEvaluator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.adapter.RecommendBannerAdapter
import com.pelrivik.android.base.StatusBarUtils
import com.pelrivik.android.base.utils.AppActionUtils
import kotlinx.android.synthetic.main.activity_recommend_choice.*

class RecommendActivity : BaseActivity() {

    // Holds the first item after shuffling; it only sets the starting background color.
    private var currentItem: RecommendData? = null

    private var backgroundColor = 32640

    private var adapter: RecommendBannerAdapter? = null

    // Shuffled copy of LUCKY_ITEMS_ARRAY, in the order the banner adapter shows its pages.
    private val items = ArrayList<RecommendData>()

    private var lastClickTime = 0L

    // Set by the change button and cleared by onPageSelected, so the next page change is logged as
    // a button click instead of a swipe.
    private var changing:Boolean = false

    override fun getLayoutId2(): Int {
        return 2131558516
    }

    override fun setupWindow() {}

    override fun initView() {
        items.clear()
        val tempItems = ArrayList<RecommendData>()
        tempItems.addAll(LUCKY_ITEMS_ARRAY)
        // Move the items over one by one in random order
        for (i in LUCKY_ITEMS_ARRAY.indices) {
            "${tempItems.size}, new.size:${items.size}"
            // Math.random is in [0, 1), so the index is below the remaining size; with 5 items
            // left and 0.97 drawn, 4.85 truncates to 4.
            val randomIndex = (tempItems.size * Math.random()).toInt() % tempItems.size
            val item = tempItems.removeAt(randomIndex)
            // The item objects come from the companion list, and resolveColor gets the activity
            // context before the page is shown; onPageScrolled later reads each item's color.
            item.resolveColor(this)
            items.add(item)
        }

        currentItem = items[0]
        if (currentItem != null) {
            backgroundColor = ContextCompat.getColor(this, currentItem!!.colorId)
        }
        layout_rec?.setBackgroundColor(backgroundColor)
        banner?.setAutoLoop(false)

        banner?.apply {
            val bannerAdapter = RecommendBannerAdapter(items)
            this@RecommendActivity.adapter = bannerAdapter
            setAdapter(bannerAdapter)
        }

        // Registered after the adapter is set, so items and adapter match the pages the callback
        // reports.
        banner?.addPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                val colorStart = items[position].color
                // Wraps past the last page, so with 5 items, position 4 blends toward the color of
                // item 0.
                val colorEndIndex = if (position + 1 == items.size) 0 else position + 1
                val colorEnd = items[colorEndIndex].color
                // positionOffset runs from 0 to 1 as the next page slides in, so at 0.5 the
                // background is halfway between the two item colors.
                val color = ArgbEvaluator().evaluate(positionOffset, colorStart, colorEnd)
                layout_rec?.setBackgroundColor(color as Int)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                StatisticsAgent.onEvent("lucky_function_show")
                // 当前点击的
                val currentItem = adapter?.get(position)
                // The flag is consumed here, so only the one page change that follows a
                // change-button press counts as a change click.
                if (changing) {
                    changing = false
                    StatisticsAgent.onEventWithValue("lucky_function_change_click", getItemTag(currentItem))
                } else {
                    StatisticsAgent.onEventWithValue("lucky_function_Switch_Swipe", getItemTag(currentItem))
                }
            }
        })

    }

    override fun initParams(bundle: Bundle?) {
        hideTitleBar()
        statusHeight = StatusBarUtils.getStatusBarHeight(this)
        // Width -1 is MATCH_PARENT; the height is the measured status bar height, so the view pads
        // content below the status bar.
        tv_status_bar.layoutParams.apply {
            (this as RelativeLayout.LayoutParams).width = -1
            height = statusHeight
        }?.let {
            tv_status_bar?.layoutParams = it
        }

        // Any failure while setting the title text is ignored.
        try {
            page_title?.setText(2131758078)
        } catch (e: Exception) {
        }

        StatisticsAgent.onEvent("lucky_function_show")
    }

    override fun initData() {
        page_title?.setOnClickListener {
            if (AppActionUtils.isFastClick()) return@setOnClickListener
            finish()
        }

        ic_change?.setOnClickListener {
            if (AppActionUtils.isFastClick()) return@setOnClickListener
            // Ignore repeated switches within 600 ms
            if (System.currentTimeMillis() - lastClickTime < 600) return@setOnClickListener
            changing = true
            banner?.showNext()
            lastClickTime = System.currentTimeMillis()
        }

        start_btn?.setOnClickListener {
            if (AppActionUtils.isFastClick()) return@setOnClickListener
            val currentItem = adapter?.let {
                // Falls back to page 0 when the banner is null.
                it[banner?.getCurrentPager() ?: 0]
            }
            // Runs the item's launch lambda with this activity as the context.
            currentItem?.clickFunction?.invoke(this)
            StatisticsAgent.onEventWithValue("lucky_function_use_click", getItemTag(currentItem))
            finish()
        }
    }

    // Maps an item's title id to its analytics tag; a null item or an unlisted id gives an empty
    // string.
    private fun getItemTag(item: RecommendData?): String {
        if (item == null) return ""
        return when(item.titleId) {
            2131758125 -> "batteryprotect"
            2131758127 -> "traffic"
            2131758129 -> "appback"
            2131758131 -> "NotifyClean"
            2131758133 -> ""
            2131758135 -> "browser"
            2131758137 -> "wifisafe"
            2131758139 -> "photoclean"
            2131758141 -> "photocompress"
            2131758143 -> "appclean"
            2131758145 -> "bigfiles"
            2131758147 -> "appmgr"
            else -> ""
        }
    }

    // Banner views are removed only when the activity is finishing, not on a plain stop; any error
    // raised there is swallowed.
    override fun onStop() {
        super.onStop()
        try {
            if(isFinishing) {
                banner?.removeAllViews()
            }
        } catch (th: Throwable) {
        }
    }

    companion object {

        /**
         * Shared by every instance, so each shuffle draws from these same item objects.
         */
        private val LUCKY_ITEMS_ARRAY = arrayListOf(
            RecommendData(
                titleId = 2131758137,
                descId = 2131758136,
                colorId = 2131100313,
                iconId = 2131232197,
                clickFunction = { ctx -> launch(ctx, 47) }
            ),
            RecommendData(
                titleId = 2131758143,
                descId = 2131758142,
                colorId = 2131100301,
                iconId = 2131232187,
                clickFunction = { ctx -> launch(ctx, 33) }
            ),
            RecommendData(
                titleId = 2131758145,
                descId = 2131758144,
                colorId = 2131100304,
                iconId = 2131232190,
                clickFunction = { ctx -> launch(ctx, 11) }
            ),
            RecommendData(
                titleId = 2131758147,
                descId = 2131758146,
                colorId = 2131100312,
                iconId = 2131232196,
                clickFunction = { ctx -> launch(ctx, 5) }
            ),
            RecommendData(
                titleId = 2131758127,
                descId = 2131758126,
                colorId = 2131100308,
                iconId = 2131232192,
                clickFunction = { ctx -> launch(ctx, 13) }
            )
        )

        /**
         * Starts MainActivity with the mode in the intent_param_mode extra; each item's
         * clickFunction passes its own mode number.
         */
        private fun launch(context: Context, mode: Int) {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                putExtra("intent_param_mode", mode)
            })
        }
    }
}
