/*
 * Builds a confirmation dialog whose title, content and button texts are applied from fields when
 * its view is set up. When a field is empty, a default string resource is used instead.
 * getCachedView memoizes view lookups in viewCache until onDestroyView. A button click dismisses
 * the dialog first and then reports to the ButtonListener with the stored requestCode. A tap on
 * the root view or the rl_common_dialog area only dismisses the dialog, and onKey consumes keys
 * only when a dismiss listener has been set.
 */
package com.android.pelrivik.baseui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.baseui.R
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.AppActionUtils

class CommonDialog : BaseDialog(), View.OnClickListener, LifecycleObserver {

    /**
     * Null until setRequestCode is called; it is handed back unchanged to both listener callbacks,
     * so one listener can tell several dialogs apart.
     */
    private var requestCode: Int? = null
    private var buttonListener: ButtonListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    @JvmField
    val viewCache = mutableMapOf<Int, View>()

    private var title = ""
    private var defaultTitleRes: Int = R.string.WiFiSafety_Tips

    /**
     * If this is empty, initView leaves tv_content with the text from the layout.
     */
    private var content: CharSequence? = ""

    private var cancelText = ""
    private var defaultCancelRes: Int = R.string.WiFiSafety_Cancel

    private var confirmText = ""
    private var defaultConfirmRes: Int = R.string.WiFiSafety_Confirm

    /**
     * When false, initView hides cancel, confirm and the middle line and shows btn_normal, which
     * onClick treats as a confirm.
     */
    private var showDualButtons: Boolean = true
    private var confirmEnabled: Boolean = true
    /**
     * Gates dismissal by a tap on the root view in initListener.
     */
    private var cancelableByRoot: Boolean = true

    interface ButtonListener {
        fun onCancelClick(requestCode: Int?)
        fun onConfirmClick(requestCode: Int?)
    }

    fun setRequestCode(requestCode: Int) {
        this.requestCode = requestCode
    }

    override fun getLayoutId() = R.layout.dialog_common

    fun setContent(content: CharSequence): CommonDialog {
        this.content = content
        return this
    }

    fun setButtonListener(listener: ButtonListener?): CommonDialog {
        buttonListener = listener
        return this
    }

    override fun initListener() {
        getCachedView(R.id.btn_cancel)?.let {
            it.setOnClickListener(this)
        }
        getCachedView(R.id.btn_confirm)?.let {
            it.setOnClickListener(this)
        }
        getCachedView(R.id.btn_normal)?.let {
            it.setOnClickListener(this)
        }
        getCachedView(R.id.rl_common_dialog)?.let {
            it.setOnClickListener(this)
        }
        // The root tap is ignored during a fast-click window or when cancelableByRoot is false.
        view?.setOnClickListener{ if (!AppActionUtils.isFastClick()) { if (cancelableByRoot) dismissAllowingStateLoss() }}
    }

    /**
     * For each text view, a non-empty field wins, then the default resource; if setting the
     * resource throws, the layout text stays, except for confirm.
     */
    override fun initView(view: View?) {
        if (!AdHelper.isEmpty(title)) {
            getCachedView(R.id.tv_title)?.let {
                (it as TextView).text = title
            }
        } else {
            try {
                getCachedView(R.id.tv_title)?.let {
                    (it as TextView).setText(defaultTitleRes)
                }
            } catch (e: Exception) {
                // keep the layout's own title text
            }
        }

        if (!AdHelper.isEmpty(cancelText)) {
            getCachedView(R.id.btn_cancel)?.let {
                (it as TextView).text = cancelText
            }
        } else {
            try {
                getCachedView(R.id.btn_cancel)?.let {
                    (it as TextView).setText(defaultCancelRes)
                }
            } catch (e: Exception) {
                // keep the layout's own cancel text
            }
        }

        if (!AdHelper.isEmpty(confirmText)) {
            getCachedView(R.id.btn_confirm)?.let {
                (it as TextView).text = confirmText
            }
        } else {
            try {
                getCachedView(R.id.btn_confirm)?.let {
                    (it as TextView).setText(defaultConfirmRes)
                }
            } catch (e: Exception) {
                // A failed confirm resource falls back to this literal, so the confirm button is
                // never left with only the layout's text after an exception.
                val ok = "OK"
                getCachedView(R.id.btn_confirm)?.let {
                    (it as TextView).text = ok
                }
            }
        }

        // Reapplied on each initView, so the enabled state follows confirmEnabled at the time the
        // view is built.
        getCachedView(R.id.btn_confirm)?.let {
            it.isEnabled = confirmEnabled
        }

        if (!AdHelper.isEmpty(content)) {
            getCachedView(R.id.tv_content)?.let {
                (it as TextView).text = content
            }
        }

        if (!showDualButtons) {
            (getCachedView(R.id.btn_cancel) as TextView).visibility = View.GONE
            (getCachedView(R.id.btn_confirm) as TextView).visibility = View.GONE
            getCachedView(R.id.viewMidLine)!!.visibility = View.GONE
            (getCachedView(R.id.btn_normal) as TextView).visibility = View.VISIBLE
        }
    }

    /**
     * A miss searches the current view and caches only non-null results, so a view that is missing
     * now is looked up again on the next call.
     */
    fun getCachedView(viewId: Int): View? {
        var aView = viewCache[viewId]
        if (null == aView) {
            aView = view?.findViewById(viewId)
            aView?.apply {
                viewCache[viewId] = this
            }
        }
        return aView
    }

    override fun initData() {  }

    /**
     * The dialog is dismissed before the listener runs; for example, a tap on btn_normal calls
     * dismiss and then onConfirmClick(requestCode).
     */
    override fun onClick(view: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        when(view?.id) {
            R.id.btn_cancel -> {
                dismiss()
                buttonListener?.onCancelClick(requestCode)
            }
            R.id.btn_confirm, R.id.btn_normal -> {
                dismiss()
                buttonListener?.onConfirmClick(requestCode)
            }
            R.id.rl_common_dialog -> {
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    /**
     * Runs on ON_STOP of any lifecycle this observer is added to, and dismisses only while the
     * dialog is visible and its context is a finishing Activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onDismiss() {
        if (isVisible() && context is Activity) {
            if ((context as Activity).isFinishing()) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * The listener is kept here because onKey uses its presence to decide whether to swallow keys.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
        super.setOnDismissListener(listener)
    }

    /**
     * With a dismiss listener set, every key event, for example back, dismisses the dialog and is
     * consumed; without one, keys pass through.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return if (dismissListener != null) {
            dismiss()
            true
        } else {
            false
        }
    }
}
