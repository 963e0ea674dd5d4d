/*
 * Shows a tip dialog with a title, body text and one submit button, and fills an empty title or
 * button text with default strings when the view is set up. A tap on the button passes the
 * optional submitTag to the registered OnSubmitListener and then closes the dialog. A tap on the
 * outer layout only closes it.
 */
package com.android.pelrivik.baseui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.baseui.R
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.AppActionUtils

class CommonTipDialog : BaseDialog(), View.OnClickListener {
    private var title = ""
    /**
     * Set content, submitText, the tag and the callback before the view is built, because initView
     * reads the text fields only once.
     */
    var content = ""
    var submitText = ""
    private var submitTag: Int? = null
    private var callback: OnSubmitListener? = null

    override fun initView(view: View?) {
        // An empty value falls back to a resource string, and that fallback is written back into
        // the field.
        if (AdHelper.isEmpty(title)) {
            title = getString(R.string.WhatsAppCleaning_Dialoge_Title)
        }
        if (AdHelper.isEmpty(submitText)) {
            submitText = getString(R.string.dialog_btn_confirm)
        }
        this.view?.findViewById<TextView?>(R.id.tv_title)?.setText(title)
        this.view?.findViewById<TextView?>(R.id.tv_content)?.setText(content)
        this.view?.findViewById<Button?>(R.id.btn_submit)?.setText(submitText)
    }

    fun setSubmitTag(tag: Int) {
        this.submitTag = tag
    }

    override fun initListener() {
        view?.findViewById<Button?>(R.id.btn_submit)?.setOnClickListener(this)
        view?.findViewById<RelativeLayout?>(R.id.rl_common_dialog)?.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_bom_tip_common
    }

    override fun onClick(v: View?) {
        // Taps that AppActionUtils.isFastClick flags as repeats are dropped before any action.
        if (AppActionUtils.isFastClick()) return
        when (v?.id) {
            R.id.btn_submit -> {
                // The callback runs before dismiss. A null callback just closes the dialog, and
                // submitTag stays null unless setSubmitTag was called.
                callback?.onSubmit(submitTag)
                dismiss()
            }

            R.id.rl_common_dialog -> {
                dismiss()
            }
        }
    }

    override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Returning false leaves every key event unconsumed.
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setCallback(callback: OnSubmitListener?) {
        this.callback = callback
    }

    interface OnSubmitListener {
        fun onSubmit(tag: Int?)
    }
}
