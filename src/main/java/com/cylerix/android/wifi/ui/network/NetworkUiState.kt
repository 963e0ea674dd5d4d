/*
 * Holds process-wide page flags and an integer sortMode as mutable properties, and @JvmStatic lets
 * Java callers use them as static fields.
 */
package com.cylerix.android.wifi.ui.network

/**
 * 网络页面共享的状态标记
 */
object NetworkUiState {
    @JvmStatic
    var isFirstLoad = false

    @JvmStatic
    var isShowingDialog = false

    @JvmStatic
    var isFreeWifi = false

    @JvmStatic
    var sortMode = 0

    @JvmStatic
    var isAutoConnect = false

    @JvmStatic
    var isPermissionGranted = false

    @JvmStatic
    var isLocationEnabled = false

    @JvmStatic
    var isScanning = false
}
