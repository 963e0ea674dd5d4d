/*
 * Dialog that walks through two permissions, a service one and a location one, each shown as a
 * checkbox, with a description that states the permission count. Callers tick or untick a box with
 * the keys "PERMISSION_SERVICE" or "PERMISSION_LOCATION". These updates are posted to the root
 * layout and are dropped if the activity is gone or finishing. Tapping the whole layout or the
 * confirm button calls continueClick, and the close icon dismisses.
 */
package com.cylerix.android.wifi.ui.dialog

import android.content.DialogInterface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.wifi.R
import com.pelrivik.android.base.utils.AppActionUtils

class WifiPermissionStepDialog : BaseDialog() {
  /**
   * A no-op by default, so continue taps do nothing until a caller assigns it.
   */
  var continueClick: () -> Unit = {}

  fun checkPermission(permission: String) {
    // If the view does not exist yet, view is null and the change is lost rather than queued.
    view?.findViewById<ConstraintLayout>(R.id.cl_all)?.post {
      val activity = activity ?: return@post
      if (activity.isFinishing) {
        return@post
      }
      // Keys other than the two below are ignored.
      when (permission) {
        "PERMISSION_SERVICE" -> {
          view?.findViewById<AppCompatCheckBox>(R.id.cbService)?.isChecked = true
        }
        "PERMISSION_LOCATION" -> {
          view?.findViewById<AppCompatCheckBox>(R.id.cbLocation)?.isChecked = true
        }
      }
    }
  }

  fun uncheckPermission(permission: String) {
    view?.findViewById<ConstraintLayout>(R.id.cl_all)?.post {
      val activity = activity ?: return@post
      if (activity.isFinishing) {
        return@post
      }
      when (permission) {
        "PERMISSION_SERVICE" -> {
          view?.findViewById<AppCompatCheckBox>(R.id.cbService)?.isChecked = false
        }
        "PERMISSION_LOCATION" -> {
          view?.findViewById<AppCompatCheckBox>(R.id.cbLocation)?.isChecked = false
        }
      }
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.dialog_wifi_permission_step
  }

  override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
    return false
  }

  override fun initView(contentView: View) {
    view?.findViewById<ConstraintLayout>(R.id.cl_all)?.post {
      // The description starts with a count of 2.
      refreshPermissionCount(2)
    }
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
      // Continuing does not dismiss the dialog; that is left to continueClick.
      continueClick()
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
      continueClick()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * 将描述中的 %s 替换为权限数量，并高亮该数字
   */
  fun refreshPermissionCount(count: Int) {
    val context = context ?: return
    val activity = activity ?: return
    if (activity.isFinishing) {
      return
    }
    val stringBuilder = StringBuilder()
    val desStr = getString(R.string.WiFiSafety_permission2)
    // Without a %s placeholder the description keeps its earlier text.
    val findIndex = desStr.indexOf("%s")
    if (findIndex < 0) {
      return
    }

    // Every %s is replaced, but the spans below are placed only at the first one.
    stringBuilder.append(desStr.replace("%s", count.toString()))
    val mutableSpannableStr = SpannableString(stringBuilder.toString())
    // The colour covers the single character at findIndex, the first digit of the count; for count
    // 2 that is the whole number.
    mutableSpannableStr.setSpan(
      ForegroundColorSpan(ContextCompat.getColor(context, R.color.t6)),
      findIndex,
      findIndex + 1,
      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    // sp16 is resolved to pixels, and AbsoluteSizeSpan with one argument reads it as pixels.
    val spSize: Int = context.resources.getDimensionPixelSize(R.dimen.sp16)
    mutableSpannableStr.setSpan(
      AbsoluteSizeSpan(spSize),
      findIndex,
      findIndex + 1,
      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    view?.findViewById<TextView>(R.id.tv_desc)?.text = mutableSpannableStr
  }
}
