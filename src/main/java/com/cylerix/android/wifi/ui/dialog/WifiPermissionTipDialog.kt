/*
 * Permission tip dialog with a confirm action and a close icon. Tapping the root layout or the
 * confirm button calls confirmClick if it is set, and neither path dismisses the dialog. Only the
 * close icon dismisses it.
 */
package com.cylerix.android.wifi.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.wifi.R
import com.pelrivik.android.base.utils.AppActionUtils

class WifiPermissionTipDialog : BaseDialog() {
  /**
   * While this is null, taps on the layout or confirm do nothing.
   */
  var confirmClick: (() -> Unit)? = null

  override fun getLayoutId(): Int {
    return R.layout.dialog_wifi_permission_tip
  }

  override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
    // Returning false leaves back and other keys to the default dialog handling.
    return false
  }

  override fun initView(contentView: View) {
  }

  override fun initData() {
  }

  /**
   * 设置监听器
   */
  override fun initListener() {
    view?.findViewById<ConstraintLayout>(R.id.cl_all)?.setOnClickListener {
      if (AppActionUtils.isFastClick()) {
        return@setOnClickListener
      }
      confirmClick?.invoke()
    }

    view?.findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener {
      if (AppActionUtils.isFastClick()) {
        return@setOnClickListener
      }
      dismiss()
    }

    view?.findViewById<Button>(R.id.btn_confirm)?.setOnClickListener {
      if (AppActionUtils.isFastClick()) {
        return@setOnClickListener
      }
      confirmClick?.invoke()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
