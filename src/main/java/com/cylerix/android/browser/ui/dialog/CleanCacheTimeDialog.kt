/*
 * Shows a dialog of five check boxes, of which exactly one is kept checked, for choosing the
 * cache-clearing time. On open, restoreSelection checks the box matching
 * AppHelpers.getCleanCacheTimeChoice(). A tap checks only the tapped box, and 200 ms later the
 * matching applyCleanTime method stores its index 0–4 in KvStore under "clean_cache_time",
 * notifies the listener and dismisses the dialog. Tapping the rl_clean_cache_time_dialog layout
 * dismisses without saving. Views are looked up through findView, which caches them by id until
 * the view is destroyed.
 */
package com.cylerix.android.browser.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import com.alibaba.fastjson.parser.AppHelpers
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.browser.R
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore

class CleanCacheTimeDialog : BaseDialog(), View.OnClickListener{

    /**
     * Optional; when it is null, a selection is still saved and the dialog still closes.
     */
    private var listener: OnCacheTimeSelectedListener? = null
    override fun initView(view: View?) {
    }

    /**
     * Returns this so the call can be chained while building the dialog.
     */
    fun setListener(listener: OnCacheTimeSelectedListener?): CleanCacheTimeDialog {
        this.listener = listener
        return this
    }

    /**
     * The as? casts turn a missing or differently typed view into a skipped call rather than a
     * crash.
     */
    override fun initView() {
        (findView<View>(R.id.rl_clean_cache_time_dialog) as? RelativeLayout)?.setOnClickListener(this)
        (findView<View>(R.id.cb_0) as? CheckBox)?.setOnClickListener(this)
        (findView<View>(R.id.cb_1) as? CheckBox)?.setOnClickListener(this)
        (findView<View>(R.id.cb_2) as? CheckBox)?.setOnClickListener(this)
        (findView<View>(R.id.cb_3) as? CheckBox)?.setOnClickListener(this)
        (findView<View>(R.id.cb_4) as? CheckBox)?.setOnClickListener(this)

    }

    override fun initData() {
        restoreSelection()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_clean_cache_time
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Returning false leaves key events, back included, to the dialog's default handling.
        return false
    }

    override fun onClick(v: View?) {
        // Ignores a tap that AppActionUtils.isFastClick() flags, so quick repeats do not queue a
        // second save and dismiss.
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.rl_clean_cache_time_dialog -> {
                dismiss()
            }
            // Clearing the other four boxes keeps exactly one checked, since independent
            // CheckBoxes would otherwise let several stay on.
            R.id.cb_0 -> {
                (findView<View>(R.id.cb_0) as CheckBox).isChecked = true
                (findView<View>(R.id.cb_1) as CheckBox).isChecked = false
                (findView<View>(R.id.cb_2) as CheckBox).isChecked = false
                (findView<View>(R.id.cb_3) as CheckBox).isChecked = false
                (findView<View>(R.id.cb_4) as CheckBox).isChecked = false
                // Saving and dismissing wait 200 ms, so the new check state stays on screen
                // briefly first. Inside the lambda, this is the dialog, which is passed as the
                // argument.
                v?.postDelayed({ applyCleanTime0(this)}, 200)
            }
            R.id.cb_1 -> {
                (findView<View>(R.id.cb_0) as CheckBox).isChecked = false
                (findView<View>(R.id.cb_1) as CheckBox).isChecked = true
                (findView<View>(R.id.cb_2) as CheckBox).isChecked = false
                (findView<View>(R.id.cb_3) as CheckBox).isChecked = false
                (findView<View>(R.id.cb_4) as CheckBox).isChecked = false
                v?.postDelayed({ applyCleanTime1(this)}, 200)
            }
            R.id.cb_2 -> {
                (findView<View>(R.id.cb_0) as CheckBox).isChecked = false
                (findView<View>(R.id.cb_1) as CheckBox).isChecked = false
                (findView<View>(R.id.cb_2) as CheckBox).isChecked = true
                (findView<View>(R.id.cb_3) as CheckBox).isChecked = false
                (findView<View>(R.id.cb_4) as CheckBox).isChecked = false
                v?.postDelayed({ applyCleanTime2(this)}, 200)
            }
            R.id.cb_3 -> {
                (findView<View>(R.id.cb_0) as CheckBox).isChecked = false
                (findView<View>(R.id.cb_1) as CheckBox).isChecked = false
                (findView<View>(R.id.cb_2) as CheckBox).isChecked = false
                (findView<View>(R.id.cb_3) as CheckBox).isChecked = true
                (findView<View>(R.id.cb_4) as CheckBox).isChecked = false
                v?.postDelayed({ applyCleanTime3(this)}, 200)
            }
            R.id.cb_4 -> {
                (findView<View>(R.id.cb_0) as CheckBox).isChecked = false
                (findView<View>(R.id.cb_1) as CheckBox).isChecked = false
                (findView<View>(R.id.cb_2) as CheckBox).isChecked = false
                (findView<View>(R.id.cb_3) as CheckBox).isChecked = false
                (findView<View>(R.id.cb_4) as CheckBox).isChecked = true
                v?.postDelayed({ applyCleanTime4(this)}, 200)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the cache so a recreated view hierarchy is searched afresh instead of reusing
        // views from the destroyed one.
        viewCache.clear()
    }

    /**
     * Called from initData; it is public, so callers can also re-sync the boxes with the stored
     * choice later.
     */
    fun restoreSelection() {
        // The value from AppHelpers.getCleanCacheTimeChoice() picks the checked box. Values outside 0–4 leave the layout's own
        // states.
        when (AppHelpers.getCleanCacheTimeChoice()) {
            0 -> {
                (findView<View>(R.id.cb_0) as? CheckBox)?.isChecked = true
                (findView<View>(R.id.cb_1) as? CheckBox)?.isChecked = false
                (findView<View>(R.id.cb_2) as? CheckBox)?.isChecked = false
                (findView<View>(R.id.cb_3) as? CheckBox)?.isChecked = false
                (findView<View>(R.id.cb_4) as? CheckBox)?.isChecked = false
            }
            1 -> {
                (findView<View>(R.id.cb_0) as? CheckBox)?.isChecked = false
                (findView<View>(R.id.cb_1) as? CheckBox)?.isChecked = true
                (findView<View>(R.id.cb_2) as? CheckBox)?.isChecked = false
                (findView<View>(R.id.cb_3) as? CheckBox)?.isChecked = false
                (findView<View>(R.id.cb_4) as? CheckBox)?.isChecked = false
            }
            2 -> {
                (findView<View>(R.id.cb_0) as? CheckBox)?.isChecked = false
                (findView<View>(R.id.cb_1) as? CheckBox)?.isChecked = false
                (findView<View>(R.id.cb_2) as? CheckBox)?.isChecked = true
                (findView<View>(R.id.cb_3) as? CheckBox)?.isChecked = false
                (findView<View>(R.id.cb_4) as? CheckBox)?.isChecked = false
            }
            3 -> {
                (findView<View>(R.id.cb_0) as? CheckBox)?.isChecked = false
                (findView<View>(R.id.cb_1) as? CheckBox)?.isChecked = false
                (findView<View>(R.id.cb_2) as? CheckBox)?.isChecked = false
                (findView<View>(R.id.cb_3) as? CheckBox)?.isChecked = true
                (findView<View>(R.id.cb_4) as? CheckBox)?.isChecked = false
            }
            4 -> {
                (findView<View>(R.id.cb_0) as? CheckBox)?.isChecked = false
                (findView<View>(R.id.cb_1) as? CheckBox)?.isChecked = false
                (findView<View>(R.id.cb_2) as? CheckBox)?.isChecked = false
                (findView<View>(R.id.cb_3) as? CheckBox)?.isChecked = false
                (findView<View>(R.id.cb_4) as? CheckBox)?.isChecked = true
            }
        }
    }


    /**
     * Each applyCleanTime method writes the same key with its own index, so the last tap wins; for
     * example, tapping cb_4 stores 4 and passes 4 to the listener.
     */
    private fun applyCleanTime4(dialog: CleanCacheTimeDialog) {
        KvStore.getInstance().putInt("clean_cache_time", 4)
        dialog.listener?.onCacheTimeSelected(4)
        dialog.dismiss()
    }

    private fun applyCleanTime1(dialog: CleanCacheTimeDialog) {
        KvStore.getInstance().putInt("clean_cache_time", 1)
        dialog.listener?.onCacheTimeSelected(1)
        dialog.dismiss()
    }

    private fun applyCleanTime0(dialog: CleanCacheTimeDialog) {
        KvStore.getInstance().putInt("clean_cache_time", 0)
        dialog.listener?.onCacheTimeSelected(0)
        dialog.dismiss()
    }

    private fun applyCleanTime2(dialog: CleanCacheTimeDialog) {
        KvStore.getInstance().putInt("clean_cache_time", 2)
        dialog.listener?.onCacheTimeSelected(2)
        dialog.dismiss()
    }

    private fun applyCleanTime3(dialog: CleanCacheTimeDialog) {
        KvStore.getInstance().putInt("clean_cache_time", 3)
        dialog.listener?.onCacheTimeSelected(3)
        dialog.dismiss()
    }

    interface OnCacheTimeSelectedListener {
        /**
         * time receives the selected index 0–4, the same value written to KvStore.
         */
        fun onCacheTimeSelected(time: Int)
    }

    /**
     * Maps each view id to the view found for it; onDestroyView clears it.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    fun <T : View?> findView(id: Int): T? {
        var view = viewCache[id]
        // A miss falls back to searching the dialog's current view, and only non-null results are
        // cached, so an id looked up before the view exists is retried on the next call.
        if (view == null) {
            view = this.view?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        // The cast to T is unchecked, so a wrong type argument surfaces as a ClassCastException
        // where the caller uses or casts the result.
        return view as T?
    }

}
