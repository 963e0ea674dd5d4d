/*
 * A full-screen popup that shows the current language and lists every other configured language.
 * Tapping a row marks it with a check view and passes the row view and language type to
 * `listener`. `listener` is lateinit, so it must be assigned before any row is tapped. A finger
 * lifted outside the content box dismisses the popup. resetSelection clears the mark.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.language.Language.LANGUAGE
import com.android.pelrivik.language.LanguageConfig
import com.android.pelrivik.language.LanguageHelper
import com.cylerix.android.phonecleaner.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LanguagePopupWindow(mContext: Context) : PopupWindow() {
    private val currentLanguageView: TextView
    private val popupView: View
    /**
     * Holds every LANGUAGES_MAP entry except the current language's type, in the map's iteration
     * order.
     */
    private val languages: MutableList<LanguageConfig> = ArrayList()
    private val adapter: LanguageAdapter
    /**
     * Adapter position of the marked row; -1 means no row is marked.
     */
    private var selectedIndex = -1
    /**
     * Assigned by the caller; calling it while unset throws UninitializedPropertyAccessException.
     */
    lateinit var listener: (v: View, type: Int) -> Unit

    init {
        val nowLanguageConfig = LanguageHelper.getCurrentLanguage()
        for ((key, value) in LANGUAGE.LANGUAGES_MAP) {
            if (nowLanguageConfig.type != key) {
                languages.add(value)
            }
        }
        popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_language_list, null)
        currentLanguageView = popupView.findViewById(R.id.tvCurrentLanguage)

        val recyclerView = popupView.findViewById<RecyclerView>(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(mContext)
        currentLanguageView.text = nowLanguageConfig.settingDisplayName
        recyclerView.layoutManager = layoutManager
        adapter = LanguageAdapter(languages)
        recyclerView.adapter = adapter
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
        // Returns true for every event, so the root consumes all touches. Only ACTION_UP is tested
        // against the bounds of layout_content.
        popupView.setOnTouchListener { v, event ->
            val height = popupView.findViewById<View>(R.id.layout_content).top
            val n_height = popupView.findViewById<View>(R.id.layout_content).bottom
            val r_width = popupView.findViewById<View>(R.id.layout_content).right
            val width = popupView.findViewById<View>(R.id.layout_content).left
            val y = event.y.toInt()
            val x = event.x.toInt()
            if (event.action == MotionEvent.ACTION_UP) { //手指抬起时
                // Points exactly on an edge count as inside, because the comparisons are strict.
                if (y < height || y > n_height || x < width || x > r_width) {
                    dismiss()//点击位置在内容区域之外，则让popupWindow消失
                }
            }
            true
        }
        contentView = popupView
        // Both dimensions fill the window, so the root view covers the whole screen and receives
        // the outside taps that the touch check needs.
        height = WindowManager.LayoutParams.MATCH_PARENT
        width = WindowManager.LayoutParams.MATCH_PARENT
        setOnDismissListener { dismiss() }
        animationStyle = R.style.pop_anim
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        // Focusable lets the popup take key input, such as back, instead of the window beneath it.
        isFocusable = true
    }

    /**
     * Rebinding every row hides all check views, because no position equals -1.
     */
    fun resetSelection() {
        selectedIndex = -1
        adapter.notifyDataSetChanged()
    }

    private inner class LanguageAdapter internal constructor(data: List<LanguageConfig>) :
        BaseQuickAdapter<LanguageConfig, BaseViewHolder>(R.layout.item_detailed_language_menu, data) {

        override fun convert(helper: BaseViewHolder?, item: LanguageConfig?) {
            // If helper is null the position is null, which never equals selectedIndex, so that
            // row's check stays hidden.
            val position = helper?.adapterPosition
            helper?.setText(R.id.n_language, item?.settingDisplayName)
            val mine_view = helper?.getView<ImageView>(R.id.mine_view)
            mine_view?.visibility =
                if (position != selectedIndex) View.GONE else View.VISIBLE
            helper?.itemView?.setOnClickListener {
                // A null position falls back to 0. Rows are rebound first so the check moves, then
                // the listener receives the type.
                selectedIndex = position ?: 0
                adapter.notifyDataSetChanged()
                if (item != null) {
                    listener(it, item.type)
                }
            }
        }
    }
}
