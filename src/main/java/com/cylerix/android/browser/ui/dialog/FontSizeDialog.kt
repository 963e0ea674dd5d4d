/*
 * Shows a font size picker whose seek bar progress is a percentage, previewed live and saved only
 * when the root layout is tapped. initData restores the percentage from KvStore key font_size
 * (default 100) into the preview and the seek bar. Every progress change reruns the preview, and
 * the root click writes the value back, notifies FontSizeListener and dismisses. Views come from
 * findCachedView, whose cache is emptied in onDestroyView.
 */
package com.cylerix.android.browser.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.browser.R
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore

/**
 * Font Size Settings Dialog
 */
class FontSizeDialog : BaseDialog(), View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private var fontSizeListener: FontSizeListener? = null

    // Views looked up by id, cleared when the view is destroyed
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?) = false
    override fun initView(view: View?) {}
    override fun initData() {
        loadFontSize()
    }
    override fun getLayoutId(): Int = R.layout.dialog_font_size
    override fun initListener() {
        (findCachedView(R.id.seek_bar) as SeekBar?)?.setOnSeekBarChangeListener(this)
        findCachedView(R.id.rl_font_size_dialog)?.setOnClickListener(this)
    }


    /**
     * Returns the cached view for this id, or looks it up in the fragment's view and caches it. A
     * failed lookup, such as before the view exists, returns null and caches nothing, so a later
     * call retries.
     */
    fun findCachedView(viewId: Int): View? {
        val cachedView = viewCache[viewId];
        if (cachedView == null) {
            val view = view?.findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
                return view
            } else {
                return null
            }
        } else {
            return cachedView
        }
    }

    fun setFontSizeListener(listener: FontSizeListener?): FontSizeDialog {
        this.fontSizeListener = listener;
        return this;
    }

    override fun onClick(v: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }

        when (v?.id) {
            R.id.rl_font_size_dialog -> {
                // If the seek bar cannot be found, the default of 100 is stored and reported
                // instead.
                val progress = (findCachedView(R.id.seek_bar) as? SeekBar)?.progress ?: 100
                KvStore.getInstance().putInt("font_size", progress)
                fontSizeListener?.onFontSizeChanged(progress)
                dismiss()
            }
        }
    }

    /**
     * fromUser is ignored, so the setProgress call in loadFontSize also refreshes the preview.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        updateFontSizePreview(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    interface FontSizeListener {
        fun onFontSizeChanged(fontSize: Int)
    }

    fun loadFontSize() {
        val progress = KvStore.getInstance().getInt("font_size", 100)
        updateFontSizePreview(progress)
        val seekBar = findCachedView(R.id.seek_bar) as? SeekBar
        seekBar?.setProgress(progress, true)
    }

    private fun updateFontSizePreview(progress: Int) {
        val percentText = findCachedView(R.id.tv_100) as? TextView
        percentText?.text =  "$progress%"
        val tvContent = findCachedView(R.id.tv_content) as? TextView
        // Scales a base of 15 by the percentage using integer division before converting. For
        // example, 100 gives 15, 150 gives 22 (2250 / 100) and 50 gives 7 (750 / 100).
        tvContent?.setTextSize((progress * 15 / 100).toFloat())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops references to the destroyed hierarchy so a recreated view is looked up afresh.
        viewCache.clear()
    }
}
