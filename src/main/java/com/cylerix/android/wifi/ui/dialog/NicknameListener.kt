/*
 * Callback interface through which WifiDeviceInfoDialog passes back the nickname text when the
 * user saves.
 */
package com.cylerix.android.wifi.ui.dialog

interface NicknameListener {

  fun onNicknameChanged(nickname: String)
}
