/*
 * Shows a reminder dialog with close and keep-using buttons for which the host assigns the two
 * callbacks. Each button ignores rapid repeat taps, dismisses the dialog and then runs its
 * callback.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.utils.AppActionUtils
import kotlinx.android.synthetic.main.dialog_remind_float_ball.*

class RemindFloatBallDialog : BaseDialog() {

    //点击关闭--取消，直接关闭
    var closeClick: () -> Unit = { }
    //点击继续使用
    var stillUseClick: () -> Unit = { }

    override fun getLayoutId(): Int {
        return R.layout.dialog_remind_float_ball
    }

    override fun initView(view: View) {
    }

    override fun initListener() {
        // 【关闭】按钮点击监听
        btnClose.setOnClickListener {
            if (AppActionUtils.isFastDoubleClick()) return@setOnClickListener
            // Dismissing with state loss allowed closes the dialog even after state has been
            // saved, and it happens before the callback runs.
            dismissAllowingStateLoss()
            closeClick.invoke()
        }
        // 【继续使用】按钮监听
        btnStillUse.setOnClickListener {
            if (AppActionUtils.isFastDoubleClick()) return@setOnClickListener
            dismissAllowingStateLoss()
            stillUseClick.invoke()
        }
    }

    override fun initDialogParams() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Returning false consumes no key events here.
        return false
    }
}
