/*
 * Dialog that shows one device's nickname, brand, IP and MAC, and lets the user edit the nickname.
 * initData fills the views from deviceItem, so bindDeviceInfo has to supply the device and
 * listener before that runs. Until the v_block overlay is tapped, the nickname field stays
 * disabled. Tapping the overlay enables the field, puts the cursor at the end, hides the overlay
 * and asks the main-thread handler to show the keyboard 500 ms later. Confirm dismisses the dialog
 * and sends the field text to the listener, while tapping the root layout dismisses without
 * saving.
 */
package com.cylerix.android.wifi.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.ui.network.wifi.WifiShareInfoActivity
import com.pelrivik.android.base.utils.AppActionUtils

/**
 * 设备详情
 */
class WifiDeviceInfoDialog : BaseDialog() {

  private var nicknameListener: NicknameListener? = null

  /**
   * Holds an empty default entity until bindDeviceInfo replaces it.
   */
  private var deviceItem = WifiShareInfoActivity.DeviceEntity()

  /**
   * Main-looper handler, used here only to delay showKeyboard.
   */
  private val handler = Handler(Looper.getMainLooper())

  override fun getLayoutId(): Int {
    return R.layout.dialog_wifi_device_info
  }

  /**
   * Returning false leaves every key, including back, to the default dialog handling.
   */
  override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
    return false
  }


  override fun initView(contentView: View) {

  }

  override fun initData() {
    //昵称
    view?.findViewById<EditText>(R.id.etDeviceNickname)?.setText(
      if (TextUtils.isEmpty(deviceItem.nickname)) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one shows the device name
        // instead.
        deviceItem.deviceName
      } else {
        deviceItem.nickname
      }
    )
    //设备品牌
    view?.findViewById<TextView>(R.id.tvBrand)?.text = deviceItem.deviceName
    //IP
    view?.findViewById<TextView>(R.id.tvIp)?.text = deviceItem.ip
    //MAC
    view?.findViewById<TextView>(R.id.tvMac)?.text = deviceItem.mac
  }

  /**
   * 设置监听器
   */
  override fun initListener() {
    dialog_view_block()
  }

  private fun dialog_view_block() {
    view?.findViewById<View>(R.id.v_block)?.setOnClickListener {
      if (AppActionUtils.isFastClick()) {
        return@setOnClickListener
      }
      //埋点
      StatisticsAgent.onEvent("WiFiSafety_Result_Device_Detail_Edit_Click")
      //开启昵称编辑，延时弹出软键盘
      view?.findViewById<EditText>(R.id.etDeviceNickname)?.isEnabled = true
      view?.findViewById<EditText>(R.id.etDeviceNickname)?.background =
        context?.let { context -> ContextCompat.getDrawable(context, R.drawable.bg_et_selector_wifiinfo) }
      // Moves the cursor to the end of the existing text, or to 0 when the view or text is null.
      view?.findViewById<EditText>(R.id.etDeviceNickname)?.setSelection(view?.findViewById<EditText>(R.id.etDeviceNickname)?.text?.length ?: 0)
      // By the time this runs the dialog may already be closed, which showKeyboard checks before
      // touching the view.
      handler.postDelayed({ showKeyboard(this) }, 500L)
      // Once the overlay is gone this handler cannot fire again, so editing is switched on only
      // once per dialog.
      view!!.findViewById<View>(R.id.v_block).visibility = View.GONE
    }
    //保存
    view?.findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
      if (AppActionUtils.isFastClick()) {
        return@setOnClickListener
      }

      dismiss()
      // The dialog is dismissed first, then the listener gets the field text, or "" when the view
      // or text is null.
      nicknameListener?.onNicknameChanged(view?.findViewById<EditText>(R.id.etDeviceNickname)?.text?.toString() ?: "");
    }
    //整体布局
    view?.findViewById<RelativeLayout>(R.id.vgRoot)?.setOnClickListener {
      if (AppActionUtils.isFastClick()) {
        return@setOnClickListener
      }
      dismiss()
    }
  }

  private fun showKeyboard(dialog: WifiDeviceInfoDialog) {

    // Stops if the fragment was detached during the 500 ms delay.
    if (dialog.isDetached) return;

    // Also stops when there is no longer an activity to get the input service from.
    val activity = activity ?: return
    val nicknameEditText = view!!.findViewById<EditText>(R.id.etDeviceNickname);

    nicknameEditText.requestFocus();

    try {
      // Any failure here is swallowed, which leaves the field focused but without a keyboard.
      val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      imm.showSoftInput(nicknameEditText, InputMethodManager.SHOW_IMPLICIT)
    } catch (e: Exception) {
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Only stores the values; the views change when initData reads deviceItem.
   */
  fun bindDeviceInfo(item: WifiShareInfoActivity.DeviceEntity, listener: NicknameListener) {
    deviceItem = item
    nicknameListener = listener
  }

}
