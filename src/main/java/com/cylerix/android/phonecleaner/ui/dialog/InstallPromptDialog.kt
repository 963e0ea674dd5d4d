/*
 * Callers chain setForced and setInstallListener before showing the dialog. forced reaches
 * isCancelable only in initParams, and the install button calls installListener directly.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.phonecleaner.R

/**
 * 安装提示弹窗。
 *
 * - forced 为 true 时不可点背景或物理返回关闭
 * - 单一安装按钮，右上角 X 按钮隐藏
 * - 弹窗自身不执行安装逻辑；通过 [setInstallListener] 把点击回调给调用方
 */
class InstallPromptDialog : BaseDialog() {

    /**
     * Must be set before the install button is tapped, because it is invoked without an
     * initialization check.
     */
    private lateinit var installListener: () -> Unit
    private var forced: Boolean = false

    override fun getLayoutId(): Int = R.layout.dialog_install_prompt

    override fun initView(view: View?) {
        requireView().findViewById<ImageView>(R.id.btn_close).visibility = View.GONE
    }

    override fun initParams() {
        // Cancelability follows the value of forced at the time initParams runs.
        isCancelable = !forced
    }

    override fun initListener() {
        // The click handler does not dismiss the dialog, so closing it is left to the listener.
        requireView().findViewById<TextView>(R.id.btn_install).setOnClickListener {
            installListener()
        }
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setInstallListener(installListener: () -> Unit): InstallPromptDialog {
        this.installListener = installListener
        return this
    }

    fun setForced(forced: Boolean): InstallPromptDialog {
        this.forced = forced
        return this
    }
}
