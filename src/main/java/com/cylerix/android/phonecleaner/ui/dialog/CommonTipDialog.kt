/*
 * Shows a tip dialog whose title, body and button labels come from either a literal string or a
 * string resource, with the literal winning when AdHelper.isEmpty reports it non-empty. Chained
 * setters fill the private fields before the dialog is shown, and initView copies them into the
 * layout. onClick routes taps either to plain dismissal or to dismissal followed by the optional
 * OnConfirmListener. Views are looked up through findView, which caches them in viewMap until
 * onDestroyView clears it.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.phonecleaner.R
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.AppActionUtils

class CommonTipDialog: BaseDialog(), View.OnClickListener {
    val viewMap = mutableMapOf<Int, View?>()
    private var title: String = ""
    /**
     * Fallback title, used whenever the title string stays empty.
     */
    private var titleRes: Int = R.string.Cleaner_Optimizing_Notification_T
    private var content: String = ""
    private var contentRes: Int = 0
    private var buttonText: String = ""
    private var buttonTextRes: Int = R.string.Done
    private var listener: OnConfirmListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_common_tip
    }

    override fun initView(view: View?) {
        if (!AdHelper.isEmpty(title)) {
            (findView(R.id.tv_title) as TextView?)?.text = title
        } else {
            (findView(R.id.tv_title) as TextView?)?.setText(titleRes)
        }

        // A content resource of 0 means none, so when both content fields are empty the layout's
        // own text is kept.
        if (!AdHelper.isEmpty(content)) {
            (findView(R.id.tv_content) as TextView?)?.text = content
        } else if (contentRes != 0) {
            (findView(R.id.tv_content) as TextView?)?.setText(contentRes)
        }

        if (!AdHelper.isEmpty(buttonText)) {
            (findView(R.id.btn_confirm) as TextView?)?.text = buttonText
        } else {
            (findView(R.id.btn_confirm) as TextView?)?.setText(buttonTextRes)
        }
    }

    override fun initData() {

    }

    override fun initListener() {
        findView(R.id.btn_submit)?.setOnClickListener(this)
        findView(R.id.rl_common_tip_dialog)?.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewMap.clear()
    }

    override fun onClick(v: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        // The submit button dismisses and then notifies the listener; a tap on the root layout
        // only dismisses, so the listener hears nothing.
        when (v?.id) {
            R.id.btn_submit -> {
                dismiss()
                listener?.onConfirm()
            }
            R.id.rl_common_tip_dialog -> {
                dismiss()
            }
        }
    }

    /**
     * A lookup that finds nothing is not cached, so it is retried on the next call, for example
     * once getView() is no longer null.
     */
    fun findView(id: Int): View? {
        var view = viewMap[id]
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                viewMap[id] = view
            }
        }
        return view
    }

    fun setTitleRes(@StringRes res: Int): CommonTipDialog {
        this.titleRes =  res
        return this
    }

    fun setContent(text: String): CommonTipDialog {
        this.content = text
        return this
    }

    fun setContentRes(@StringRes res: Int): CommonTipDialog {
        this.contentRes =  res
        return this
    }

    fun setListener(listener: OnConfirmListener?): CommonTipDialog {
        this.listener =  listener
        return this
    }

    interface OnConfirmListener{
        fun onConfirm()
    }

    /**
     * Returning false leaves every key, back included, to the dialog's default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
