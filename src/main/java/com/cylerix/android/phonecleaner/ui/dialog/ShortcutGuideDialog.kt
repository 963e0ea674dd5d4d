/*
 * Shows a guide that offers to add a shortcut and reports the user's answer to StatisticsAgent and
 * to an optional OnShortcutGuideListener. initView reads the source, so setSource must be called
 * before that for its value to change the content text. Tapping the add button counts as
 * accepting, and every other bound view counts as putting it off. Views come from findView's
 * viewMap cache, which onDestroyView empties.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.utils.AppActionUtils

class ShortcutGuideDialog: BaseDialog(), View.OnClickListener {
    val viewMap = mutableMapOf<Int, View?>()
    private var source: String = ""
    private var listener: OnShortcutGuideListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_shortcut_guide
    }

    override fun initView(view: View?) {
        // Only the exact value "browser" swaps in the browser-specific text; any other source
        // keeps the layout's content.
        if (source == "browser") {
            (findView(R.id.tv_content) as TextView?)?.setText(R.string.add_browser_shortcut_dialog_content)
        }
    }

    /**
     * Hands the outer layout to BaseDialog as its root view.
     */
    override fun initRootView() {
        setRootView(findView(R.id.rl_game_accelerate_guide3_dialog))
    }

    override fun initData() {

    }

    override fun initListener() {
        findView(R.id.rl_game_accelerate_guide3_dialog)?.setOnClickListener(this)
        findView(R.id.rl_content)?.setOnClickListener(this)
        findView(R.id.tv_ignore)?.setOnClickListener(this)
        findView(R.id.cancel)?.setOnClickListener(this)
        findView(R.id.tv_add)?.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewMap.clear()
    }

    override fun onClick(v: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.tv_add -> {
                StatisticsAgent.onEvent("shortcut_pop_now_click")
                listener?.onNowClick()
                dismiss()
            }
            else -> {
                StatisticsAgent.onEvent("shortcut_pop_later_click")
                listener?.onLaterClick()
                dismiss()
            }
        }
    }

    fun findView(id: Int): View? {
        var view = this.viewMap[id]
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                this.viewMap[id] = view
            }
        }
        return view
    }

    fun setListener(listener: OnShortcutGuideListener?): ShortcutGuideDialog {
        this.listener =  listener
        return this
    }

    /**
     * Unlike the other setter it returns nothing, so it cannot be chained.
     */
    fun setSource(source: String) {
        this.source = source
    }

    interface OnShortcutGuideListener {
        fun onNowClick()
        fun onLaterClick()
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
