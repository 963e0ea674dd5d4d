/*
 * A delete confirmation dialog whose message depends on dialogType and whose outcomes run the
 * cancelAction and confirmAction lambdas. On confirm with cbNotdisturb checked, it stores a true
 * flag under a key chosen by type before dismissing. Cancel and a wrapper tap both dismiss and run
 * cancelAction, and each tap passes through a fast-click guard.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore

class ImageCleanDeleteTipDialog: BaseDialog() {
    /**
     * 0 and 1 select the message and the flag key; any other value leaves the layout text and
     * stores no flag.
     */
    private var dialogType = 0

    /**
     * Caches views found by findCachedView; emptied in onDestroyView.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Runs after dismiss on cancel or wrapper tap; the default does nothing.
     */
    var cancelAction: () -> Unit = {}

    /**
     * Runs after dismiss on confirm, after any flag is stored; the default does nothing.
     */
    var confirmAction: () -> Unit = {}


    override fun getLayoutId(): Int {
        return 2131558672
    }

    override fun initData() {
    }

    /**
     * context is nullable, so a missing context sets the text to null.
     */
    override fun initView(view: View) {
        if (dialogType == 0) {
            (findCachedView(R.id.tvContent) as TextView).text = context?.getString(2131756576)
        } else if (dialogType == 1) {
            (findCachedView(R.id.tvContent) as TextView).text = context?.getString(2131756595)
        }
    }

    override fun initListener() {
        findCachedView(R.id.btnCancel)?.let {
            (it as TextView).setOnClickListener {
                onCancelClick(it)
            }
        }

        findCachedView(R.id.btnConfirm)?.let {
            (it as TextView).setOnClickListener {
                onConfirmClick(it)
            }
        }


        findCachedView(R.id.vgWrapper)?.let {
            (it as RelativeLayout).setOnClickListener {
                onWrapperClick(it)
            }
        }

        findCachedView(R.id.cbNotdisturb)?.let {
            (it as AppCompatCheckBox).setOnCheckedChangeListener { buttonView, isChecked ->

            }
        }
    }

    private fun onCancelClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        dismiss()
        cancelAction()
    }

    /**
     * A fast repeated tap is dropped before anything is stored.
     */
    private fun onConfirmClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        // With dialogType 0 a checked box stores true under "image_clean_donot_disturb", and with
        // dialogType 1 under "image_move_to_trash_donot_disturb"; unchecked stores nothing.
        if ((findCachedView(R.id.cbNotdisturb) as AppCompatCheckBox).isChecked) {
            if (dialogType == 0) {
                KvStore.getInstance().putBoolean("image_clean_donot_disturb", true)
            } else if (dialogType == 1) {
                KvStore.getInstance().putBoolean("image_move_to_trash_donot_disturb", true)
            }
        }
        // dismiss is requested before confirmAction, so the action runs as the dialog closes.
        dismiss()
        confirmAction()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    /**
     * A tap on the wrapper dismisses the dialog and runs cancelAction.
     */
    private fun onWrapperClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        dismiss()
        cancelAction()
    }

    /**
     * Must be called before the view is set up, since initView reads dialogType only then; returns
     * this for chaining.
     */
    fun setDialogType(type: Int): ImageCleanDeleteTipDialog {
        dialogType = type
        return this
    }

    /**
     * Never consumes keys, so they get default dialog handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Returns the cached view or looks it up in the current view, caching only non-null results.
     */
    fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            view?.findViewById<View>(id)?.apply {
                v = this
                viewCache.put(id, this)
            }
        }
        return v
    }

}
