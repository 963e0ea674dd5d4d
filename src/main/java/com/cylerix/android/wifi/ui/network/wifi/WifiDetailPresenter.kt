/*
 * Declares what a Wi-Fi detail view can drive: the speed limit, lock and security checks, and a
 * permission request.
 */
package com.cylerix.android.wifi.ui.network.wifi

interface WifiDetailPresenter {

    fun getMaxSpeed(): Long

    fun checkLockState()

    /**
     * 检测WiFi是否加锁
     */
    fun checkSecurityState()
    fun requestWifiPermission()
}
