/*
 * Confirm logs a statistics event, starts MainActivity with mode and source extras in a new task,
 * then dismisses, even when the dialog is forced. Cancel and background taps only dismiss.
 * setForced has to come before initParams, which applies forced to the cancel button, the divider
 * and isCancelable.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.ui.home.MainActivity
import com.pelrivik.android.base.utils.AppActionUtils

/**
 * 网络错误弹窗：确认按钮打开主页，取消按钮和背景点击只关闭弹窗；
 * forced 为 true 时隐藏取消按钮，且弹窗不可取消
 */
class NetworkErrorDialog() : BaseDialog() {

    /**
     * Read again at click time, so the cancel and background handlers ignore every tap while it is
     * true.
     */
    private var forced: Boolean = false

    override fun getLayoutId(): Int = R.layout.dialog_connect_network_error

    override fun initParams() {
        view?.findViewById<View>(R.id.viewMidLine)?.isGone = forced
        view?.findViewById<TextView>(R.id.btnCancel)?.isVisible = !forced
        isCancelable = !forced
    }

    override fun initView(view: View) {
    }

    private fun onCancelClick(view: View?) {
        if (!forced && !AppActionUtils.isFastClick()) dismiss()
    }

    /**
     * Uses the same guard as cancel, because a forced dialog still receives background clicks.
     */
    private fun onBackgroundClick(view: View?) {
        if (!forced && !AppActionUtils.isFastClick()) dismiss()
    }

    override fun initListener() {
        view?.findViewById<RelativeLayout>(R.id.networkErrBg)
            ?.setOnClickListener(::onBackgroundClick)
        view?.findViewById<TextView>(R.id.btnCancel)?.setOnClickListener(::onCancelClick)
        view?.findViewById<TextView>(R.id.btnConfirm)?.setOnClickListener(::onConfirmClick)
    }

    private fun onConfirmClick(view: View) {
        // Only the fast-click check applies here, so confirm works in a forced dialog too.
        if (AppActionUtils.isFastClick()) return
        StatisticsAgent.logEvent("In_App_Pop_Click", "Wi-Fi_Network_Error_Fix")
        val intent = Intent(context, MainActivity::class.java)
            .apply {
                putExtra("intent_param_mode", 46)
                putExtra("intent_param_from", -1)
            }
        // The new-task flag lets startActivity work when the context is not an Activity.
        intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
        // context is null while the fragment is detached, and then no activity is started.
        context?.startActivity(intent)
        dismiss()
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Unlike InstallPromptDialog.setForced it returns nothing. Call it before initParams so the
     * button, divider and cancelability match.
     */
    fun setForced(forced: Boolean) {
        this.forced = forced
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }
}
