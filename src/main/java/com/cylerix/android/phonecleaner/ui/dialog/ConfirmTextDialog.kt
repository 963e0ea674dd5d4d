/*
 * A two-button confirmation dialog whose texts and three listeners are set on the instance before
 * its view is built. initView copies each non-empty text into the layout; empty texts keep the
 * layout's default wording. Confirm, cancel and a tap on the root view each call their listener
 * and then dismiss. The back key only calls the back listener. Listener setters return the dialog
 * so calls can be chained.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.common.dialog.CommonDialog
import com.pelrivik.android.base.utils.AppActionUtils

class ConfirmTextDialog : BaseDialog() {

    private var confirmListener: CommonDialog.OnConfirmClickListener? = null
    private var cancelListener: CommonDialog.OnCancelClickListener? = null
    private var backListener: CommonDialog.OnCancelClickListener? = null

    /**
     * An empty string means the layout's own text is kept. The setters must run before initView
     * reads these fields.
     */
    private var titleText = ""
    private var messageText = ""
    private var noteText = ""

    override fun initView(view: View) {
        if (!TextUtils.isEmpty(titleText)) {
            view.findViewById<TextView>(R.id.tvTitle).text = titleText
        }
        if (!TextUtils.isEmpty(messageText)) {
            view.findViewById<TextView>(R.id.tvContent).text = messageText
        }
        if (!TextUtils.isEmpty(noteText)) {
            view.findViewById<TextView>(R.id.toClean).text = noteText
        }
    }

    fun setMessageText(txt: String) {
        messageText = txt
    }

    fun setTitleText(txt: String) {
        titleText = txt
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_clean_confirm_text_view
    }

    override fun initListener() {
        view?.findViewById<TextView>(R.id.btn_confirm)?.setOnClickListener {
            onConfirmClick(it)
        }
        view?.findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener {
            onCancelClick(it)
        }
        // A click landing on the root view itself counts as a background tap and goes to
        // backListener.
        view?.setOnClickListener { 
            onBackgroundClick(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-up of back calls the listener, so one press calls it once. The dialog is
        // not dismissed here, and false leaves the key unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            backListener?.onClick(view)
        }
        return false
    }

    private fun onCancelClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        // The listener gets the dialog's root view through this.view, not the clicked button.
        cancelListener?.onClick(this.view)
        dismiss()
    }

    fun setCancelListener(cancelListener: CommonDialog.OnCancelClickListener): ConfirmTextDialog {
        this.cancelListener = cancelListener
        return this
    }

    fun setNoteText(txt: String) {
        noteText = txt
    }

    private fun onConfirmClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        confirmListener?.onClick(this.view)
        dismiss()
    }

    fun setConfirmListener(confirmListener: CommonDialog.OnConfirmClickListener): ConfirmTextDialog {
        this.confirmListener = confirmListener
        return this
    }

    fun setBackListener(backListener: CommonDialog.OnCancelClickListener): ConfirmTextDialog {
        this.backListener = backListener
        return this
    }


    /**
     * This shares backListener with the back key, but unlike the key path it also dismisses and
     * ignores fast repeat taps.
     */
    private fun onBackgroundClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        backListener?.onClick(this.view)
        dismiss()
    }
}
