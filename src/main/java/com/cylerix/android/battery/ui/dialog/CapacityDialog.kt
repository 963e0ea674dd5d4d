/*
 * Dialog that prefills an edit field and, on confirm, saves the entered number to KvStore under
 * "user_capacity", passes the text to a listener, then closes. Callers set the text with the
 * chainable setInitialText and set the listener before the view is built, because initView reads
 * inputText only once. Cancel just dismisses, and both buttons ignore taps that
 * AppActionUtils.isFastClick flags.
 */
package com.cylerix.android.battery.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cylerix.android.battery.R
import com.pelrivik.android.base.BaseDialog
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore

class CapacityDialog : BaseDialog() {
    private var confirmListener: ((String) -> Unit)? = null
    private var inputText: String? = ""

    fun setInitialText(text: String?): CapacityDialog {
        this.inputText = text
        return this
    }

    fun setConfirmListener(block: ((String) -> Unit)?) {
        this.confirmListener = block
    }

    override fun initView() {
        view?.findViewById<EditText?>(R.id.dialog_edit)?.setText(inputText)
        // Puts the cursor after the prefilled text; requireView throws if the view is gone, unlike
        // the safe calls on the line above.
        view?.findViewById<EditText?>(R.id.dialog_edit)?.setSelection(requireView().findViewById<EditText>(R.id.dialog_edit).text.length)
        view?.findViewById<TextView?>(R.id.btnConfirm)?.setOnClickListener { onConfirmClick(it) }
        view?.findViewById<TextView?>(R.id.btnCancel)?.setOnClickListener { onCancelClick(it) }
    }

    override fun initListener() {

    }

    override fun onViewCreated(view: View?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_capacity
    }

    private fun onConfirmClick(view: View) {
        if (AppActionUtils.isFastClick()) return
        val text = this.view?.findViewById<EditText?>(R.id.dialog_edit)?.text
        // one- and two-digit capacities are not accepted
        if (!text.isNullOrEmpty()
            && (requireView().findViewById<EditText>(R.id.dialog_edit).text.length != 2)
            && (requireView().findViewById<EditText>(R.id.dialog_edit).text.length != 1)
        ) {
            // Only text of three or more characters reaches here. toInt throws for non-numeric
            // text or values past Int range, such as "99999999999", and then nothing is stored,
            // the listener is not called and the dialog stays open.
            val textStr = requireView().findViewById<EditText>(R.id.dialog_edit).text.toString()
            try {
                // The store is written before the listener runs, so the listener can read the new
                // value back from KvStore.
                KvStore.getInstance().putInt("user_capacity", textStr.toInt())
                confirmListener?.invoke(textStr)
                dismissAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun onCancelClick(view: View) {

        if (AppActionUtils.isFastClick()) return
        dismissAllowingStateLoss()
    }

    /**
     * Returning false leaves every key event, back included, unconsumed by this dialog.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
