/*
 * Shows a scan screen with a rotating circle and a ripple, then a two-page tabbed view of daily
 * and monthly data traffic, with a title-bar popup that switches between mobile and Wi-Fi data.
 * Totals come in through setTraffic or setTrafficAndAnimate. A positive total redraws the big
 * number for the current page, while zero for both day and month swaps the tabs and pager for the
 * empty view. The animated path slides the scan layout away over one second, sets status to 1 and
 * hides the scan layout, possibly showing an interstitial ad. The status, both totals and the
 * mobile flag are saved, and a restore with a nonzero status skips the scan and its one-time
 * bookkeeping.
 */
package com.cylerix.android.phonecleaner.ui.flow

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import common.ui.util.DpUtils as DisplayUtils
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.cancelAnimation
import com.android.pelrivik.baseui.utils.cancelObjectAnimator
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.FragmentListStateAdapter
import com.cylerix.android.phonecleaner.data.FlowType
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils
import com.cylerix.android.phonecleaner.util.ThrottleGuard
import com.cylerix.android.phonecleaner.widget.ItemPickPopup
import com.google.android.material.tabs.TabLayoutMediator
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.KvStore
import kotlinx.android.synthetic.main.activity_flowmonitoring.*
import kotlinx.android.synthetic.main.layout_flow_title.icon

class FlowMonitoringActivity : BaseActivity(), ItemPickPopup.OnItemSelectedListener {

    /**
     * 0 means the scan has not finished. It is set to 1 only in the scan animator's end listener,
     * and a nonzero value restored from saved state makes initParams and initView skip all scan
     * setup.
     */
    private var status = 0
    private var scanAnimator: ObjectAnimator? = null
    private var titleView: TextView? = null
    private var titles: ArrayList<String>? = null
    private var fragments: ArrayList<Fragment>? = null
    private var circleAnimation: Animation? = null
    private var dailyFragment: DailyFlowRankFragment? = null
    private var monthlyFragment: MonthlyFlowFragment? = null
    /**
     * True for mobile data and false for Wi-Fi. It is passed to both fragments on each type change
     * and kept in saved state.
     */
    private var isShowMobile = true
    /**
     * -1 means no total yet, and setTraffic stores only values of 0 or more. onItemSelected resets
     * both totals to -1, so after a switch a day total of 0 alone finds monthTraffic at -1 and the
     * empty view stays hidden until the month total also reports 0.
     */
    private var dayTraffic: Long = -1
    private var monthTraffic: Long = -1
    /**
     * Created on the first showTypePopup call and reused after that.
     */
    private var typePopup: ItemPickPopup? = null

    override fun getLayoutId2(): Int {
        return R.layout.activity_flowmonitoring
    }

    /**
     * Tabs and pager are built before the restore check, so a restored activity still gets both
     * pages. The usage events and the cleared first-use flag happen only when status is 0.
     */
    override fun initParams(bundle: Bundle?) {
        applyDefaultBackground()
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.transparent))
        titleBar?.setSubPageTitle(R.string.flow_monitoring)

        titles = ArrayList()
        titles?.add(getString(R.string.flow_monitoring_page_word_1))
        titles?.add(getString(R.string.flow_monitoring_page_word_2))

        tabLayout.addTab(tabLayout.newTab().setText(titles!![0]))
        tabLayout.addTab(tabLayout.newTab().setText(titles!![1]))

        val fragmentStateAdapter = FragmentListStateAdapter(supportFragmentManager, lifecycle)

        fragments = ArrayList()
        dailyFragment = DailyFlowRankFragment()
        monthlyFragment = MonthlyFlowFragment()
        dailyFragment?.let { fragments?.add(it) }
        monthlyFragment?.let { fragments?.add(it) }

        fragments?.let {
            fragmentStateAdapter.addFragments(it)
        }
        viewPager.adapter = fragmentStateAdapter
        // With only two pages, a limit of 2 has the pager build both fragments rather than waiting
        // for the first swipe.
        viewPager.offscreenPageLimit = 2
        // Labels come from titles by page position, so titles and fragments must keep the same
        // order, daily at 0 and monthly at 1. Every position check in this class assumes that
        // order.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = titles!![position]
        }.attach()
        // On a restore after the scan, the scan layout is hidden at once, the type switcher is
        // added and the saved totals and flag are reloaded. The early return skips the first-use
        // events.
        if (bundle != null) {
            status = bundle.getInt("flowmonitoring_status", 0)
            if (status != 0) {
                addTitleView()
                rl_scan_flow?.visibility = View.GONE
                monthTraffic = bundle.getLong("flowmonitoring_month", -1L)
                dayTraffic = bundle.getLong("flowmonitoring_day", -1L)
                isShowMobile = bundle.getBoolean("flowmonitoring_isshowmobile", true)
                return
            }
        }
        StatisticsAgent.onEvent("Sum_DataMonitoring_Use")
        KvStore.getInstance().putBoolean("is_first_to_app_flow", false)
        StatisticsAgent.onEvent("DataMonitoring_Scanning_Show")
    }

    /**
     * Runs only for a fresh scan. It records today's use and the open time, then starts the circle
     * rotation with a linear interpolator for even speed and a white ripple starting at an 82 dp
     * radius.
     */
    override fun initView() {
        if (status != 0) {
            return
        }
        TodayUseFunctionUtils.recordUse(0L, TodayUseFunctionUtils.UseFunction.DataMonitoring, false)
        KvStore.getInstance().putLong("open_time_flow", System.currentTimeMillis())
        KvStore.getInstance().putBoolean("already_open_flow", true)

        circleAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.dtl_rotate)
        val lin = LinearInterpolator()
        circleAnimation?.interpolator = lin
        iv_circle?.startAnimation(circleAnimation)
        object_rippleview?.setInitialRadius(DisplayUtils.dpToPx(82f).toFloat())

        object_rippleview?.setColor(ContextCompat.getColor(this, R.color.white_25))
        object_rippleview?.start()
    }

    override fun initData() {
        // On each page change, that page's fragment refreshes its adapter and the big number is
        // redrawn from dayTraffic on page 0 or monthTraffic otherwise, without animation.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                StatisticsAgent.onEvent(if (position == 0) "DataMonitoring_Day_Show" else "DataMonitoring_Month_Show")
                updatePageIndex(position)
                if (position == 0) {
                    getDailyFragment()?.refreshAdapter()
                } else {
                    getMonthlyFragment()?.refreshAdapter()
                }
                refreshTraffic(position, false)
            }
        })
    }

    override fun initListener() {
    }

    private fun updatePageIndex(pos: Int) {
    }

    private fun getDailyFragment(): DailyFlowRankFragment? {
        return dailyFragment
    }

    private fun getMonthlyFragment(): MonthlyFlowFragment? {
        return monthlyFragment
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong("flowmonitoring_month", monthTraffic)
        outState.putLong("flowmonitoring_day", dayTraffic)
        outState.putBoolean("flowmonitoring_isshowmobile", isShowMobile)
        outState.putInt("flowmonitoring_status", status)
        super.onSaveInstanceState(outState)
    }

    /**
     * Animations are cancelled only when the activity is already being destroyed, so a plain stop
     * leaves them running. Any exception from cancelling is caught and printed.
     */
    override fun onStop() {
        super.onStop()
        if (!isActivityDestroyed()) {
            return
        }
        try {
            scanAnimator?.cancelObjectAnimator()
            circleAnimation?.cancelAnimation()
            scanAnimator?.cancelObjectAnimator()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Once both fragments report isDataLoaded, this closes the loading dialog that onItemSelected
     * may open and shows the tabs and pager again.
     */
    fun checkWifiAndRefresh() {
        // Diagnostic text, built but not output
        "流量监控 getWifiOk()  mRankDailyFragment?.mIsWifiOk:${dailyFragment?.isDataLoaded}, mRankMonthlyFragment?.mIsWifiOk:${monthlyFragment?.isDataLoaded}"
        if (dailyFragment?.isDataLoaded == true && monthlyFragment?.isDataLoaded == true) {
            dismissLoadingDialog()
            setContentVisible(false)
        }
    }

    /**
     * Content is shown first. Then for each non-null argument, a positive value is stored and the
     * current page is redrawn, zero is stored and shows the empty view if the other total is also
     * 0, and a negative value is ignored. For example, setTraffic(0, 0) with monthTraffic at -1
     * does nothing in the day step, and then the month step sees dayTraffic 0 and shows the empty
     * view.
     */
    fun setTraffic(day: Long?, month: Long?) {
        setContentVisible(false)
        if (day != null) {
            if (day > 0) {
                dayTraffic = day
                updateTrafficText(viewPager?.currentItem ?: 0, false)
            } else if (0L == day) {
                dayTraffic = day
                if (0L == monthTraffic) {
                    setContentVisible(true)
                }
            }
        }
        if (month != null) {
            if (month > 0) {
                monthTraffic = month
                updateTrafficText(viewPager?.currentItem ?: 1, false)
            } else if (0L == month) {
                monthTraffic = month
                if (0L == dayTraffic) {
                    setContentVisible(true)
                }
            }
        }
    }

    /**
     * Uses the same per-argument rules as setTraffic but does not first show content. Any day
     * value of 0 or more starts the scan animation, and positive values redraw with isAnimated set
     * to true.
     */
    fun setTrafficAndAnimate(day: Long?, month: Long?) {
        if (day != null) {
            if (day > 0) {
                startScanAnimation()
                dayTraffic = day
                updateTrafficText(viewPager?.currentItem ?: 0, true)
            } else if (0L == day) {
                startScanAnimation()
                dayTraffic = day
                if (0L == monthTraffic) {
                    setContentVisible(true)
                }
            }
        }
        if (month != null) {
            if (month > 0) {
                monthTraffic = month
                updateTrafficText(viewPager?.currentItem ?: 1, true)
            } else if (0L == month) {
                monthTraffic = month
                if (0L == dayTraffic) {
                    setContentVisible(true)
                }
            }
        }
    }

    /**
     * Passing true shows the empty view and hides the top area, tabs and pager, while false does
     * the reverse. The event is logged on every call either way.
     */
    private fun setContentVisible(show: Boolean) {
        StatisticsAgent.onEvent("DataMonitoring_None_Show")
        rl_top?.visibility = if (show) View.GONE else View.VISIBLE
        tabLayout?.visibility = if (show) View.GONE else View.VISIBLE
        viewPager?.visibility = if (show) View.GONE else View.VISIBLE
        empty_view?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The popup is shown only when it is not already showing and the activity is not destroyed.
     */
    private fun showTypePopup() {
        StatisticsAgent.onEvent("DataMonitoring_Switch_Click")
        if (typePopup == null) {
            typePopup = ItemPickPopup(this, this)
        }
        if (typePopup?.isShowing == false) {
            if (isActivityDestroyed()){
                return
            }
            typePopup?.showPopup()
        }
    }

    /**
     * Inflates the type switcher into the title bar's right area. Both the icon and the title open
     * the popup, and fast repeated clicks are dropped.
     */
    private fun addTitleView() {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_flow_title, null)
        titleView = view.findViewById(R.id.title)
        view.findViewById<ImageView>(R.id.icon)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
            showTypePopup()
        }
        titleView?.setOnClickListener {
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
            showTypePopup()
        }
        titleBar?.getRightParentView()?.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Stops the circle, then moves rl_scan_flow up by a full screen height while fading alpha from
     * 1 to 0, linearly over 1000 ms. If rl_scan_flow is null, no new animator is built here.
     */
    private fun startScanAnimation() {
        addTitleView()
        circleAnimation?.cancel()
        val valueAnimResult = PropertyValuesHolder.ofFloat("translationY", 0f, -DisplayUtils.getScreenHeight().toFloat())
        val alphaValuesHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        if (rl_scan_flow != null) {
            scanAnimator = ObjectAnimator.ofPropertyValuesHolder(rl_scan_flow, valueAnimResult, alphaValuesHolder)
        }
        scanAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            // Unless the activity is destroyed, this logs the result event and sets status to 1,
            // so later saved state skips the scan. It then hides the scan layout through
            // runOnResume.
            override fun onAnimationEnd(animator: Animator) {
                if (isActivityDestroyed()) {
                    return
                }
                StatisticsAgent.onEvent("DataMonitoring_ScanningResult_Show")
                setStatus(1)
                runOnResume {
                    hideScanLayout()
                }
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        scanAnimator?.interpolator = LinearInterpolator()
        scanAnimator?.duration = 1000L
        scanAnimator?.start()
    }

    private fun refreshTraffic(position: Int, isAnimated: Boolean) {
        updateTrafficText(position, isAnimated)
    }

    private fun updateTrafficText(position: Int, isAnimated: Boolean) {
        // Position 0 shows dayTraffic and any other position shows monthTraffic, formatted to two
        // decimals with a separate unit text.
        val traffic: Long = (if (position == 0) dayTraffic else monthTraffic)
        tv_flow?.text = FileUtils.formatSize(traffic, "%.2f")
        tv_unit?.text = FileUtils.getSizeUnit(traffic)
        if (isAnimated) {
            // On the animated path, an animator that has already started is cut short. The scan
            // layout is hidden and the animator is cancelled through runOnResume instead of
            // waiting for the end listener.
            if (scanAnimator != null && scanAnimator?.isStarted == true) {
                runOnResume {
                    hideScanLayout()
                    cancelScanAnimation()
                }
            }
        }
    }

    private fun setStatus(sta: Int) {
        status = sta
    }

    /**
     * Reached both from the scan end listener and from the early-cancel path in updateTrafficText.
     */
    private fun hideScanLayout(){
        rl_scan_flow?.visibility = View.GONE
        // While ThrottleGuard reports throttled, no interstitial ad is requested.
        if (!ThrottleGuard.isThrottled()) {
            InnovaAdUtil.showInsertAd(this@FlowMonitoringActivity, "TrafficMon_List_Insert", false)
        }
    }

    private fun cancelScanAnimation() {
        if (scanAnimator != null) {
            scanAnimator?.cancelObjectAnimator()
        }
    }

    /**
     * Both totals are reset to -1 so values from the old type are not reused. Mobile is chosen
     * only when bean.resId equals the mobile drawable, and any other type counts as Wi-Fi.
     */
    override fun onItemSelected(bean: FlowType) {
        dayTraffic = -1
        monthTraffic = -1
        icon.setImageResource(bean.resId1)
        titleView?.setText(bean.name)

        isShowMobile = bean.resId == R.drawable.small_2g_3g_4g_img
        StatisticsAgent.onEvent(if (isShowMobile) "DataMonitoring_Mobile_Click" else "DataMonitoring_WiFi_Click")
        if (!isShowMobile) {
            // For Wi-Fi, the loading dialog is shown while either fragment reports isDataLoaded
            // false. checkWifiAndRefresh closes it once both are loaded.
            if ((dailyFragment?.isDataLoaded == false || monthlyFragment?.isDataLoaded == false)) {
                // Diagnostic text, built but not output
                "流量监控 showLoading() mRankDailyFragment?.mIsWifiOk:${dailyFragment?.isDataLoaded}, mRankMonthlyFragment?.mIsWifiOk:${monthlyFragment?.isDataLoaded}"
                showLoadingDialog()
            }
        }
        updatePageIndex(viewPager.currentItem)
        // Both fragments get the new flag, so daily and monthly lists switch together.
        dailyFragment?.setShowMobile(isShowMobile)
        monthlyFragment?.setShowMobile(isShowMobile)
    }
}
