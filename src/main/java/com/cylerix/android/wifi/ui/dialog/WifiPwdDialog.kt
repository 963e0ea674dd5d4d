/*
 * Password prompt for one named Wi-Fi network. The dialog is its own click listener and text
 * watcher. initView shows wifiName and disables submit, so setWifiName has to be called before the
 * view is built. Submit is enabled only while the password field has text. Submitting passes the
 * name and password to the listener and then dismisses, while tapping the outer layout just
 * dismisses.
 */
package com.cylerix.android.wifi.ui.dialog

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.wifi.R
import com.pelrivik.android.base.utils.AppActionUtils

class WifiPwdDialog : BaseDialog(), View.OnClickListener, TextWatcher {
  private var wifiName: String = ""
  private var submitListener: PwdSubmitListener? = null

  override fun getLayoutId(): Int {
    return R.layout.dialog_wifi_pwd
  }

  override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
    return false
  }

  override fun initView(contentView: View?) {
    view?.findViewById<TextView>(R.id.tv_wifi_name)?.text = wifiName
    // Submit stays disabled until afterTextChanged sees at least one character.
    view?.findViewById<Button>(R.id.btn_submit)?.isEnabled = false
  }

  override fun initData() {
  }

  override fun initListener() {
    view?.findViewById<RelativeLayout>(R.id.rl_wifi_dialog)?.setOnClickListener(this)
    view?.findViewById<Button>(R.id.btn_submit)?.setOnClickListener(this)
    view?.findViewById<EditText>(R.id.edt_pwd)?.addTextChangedListener(this)
  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
  }

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
  }

  override fun afterTextChanged(s: Editable?) {
    // A null Editable counts as length 0, which disables submit.
    if ((s?.length ?: 0) > 0) {
      view?.findViewById<Button>(R.id.btn_submit)?.isEnabled = true
    } else {
      view?.findViewById<Button>(R.id.btn_submit)?.isEnabled = false
    }
  }

  override fun onClick(v: View?) {
    if (AppActionUtils.isFastClick()) {
      return
    }

    // Clicks from any view other than these two are ignored.
    when (v?.id) {
      R.id.btn_submit -> {
        // Submitted exactly as typed, including any leading or trailing spaces.
        val inputPwd = view?.findViewById<EditText>(R.id.edt_pwd)?.text.toString()
        // The listener is called before dismiss; with no listener set, submit only closes the
        // dialog.
        submitListener?.onSubmit(wifiName, inputPwd)
        dismiss()
      }
      R.id.rl_wifi_dialog -> {
        dismiss()
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Read only when initView runs, so later calls do not update a displayed dialog.
   */
  fun setWifiName(name: String) {
    this.wifiName = name
  }

  fun setSubmitListener(listener: PwdSubmitListener?) {
    this.submitListener = listener
  }

  /**
   * 密码提交监听器
   */
  interface PwdSubmitListener {
    fun onSubmit(wifiName: String, pwd: String)
  }
}
