/*
 * Declares what a speed view can drive: a download speed test, a latency monitor, and reads of
 * their values.
 */
package com.cylerix.android.wifi.ui.network.wifi

interface SpeedPresenter {

    /**
     * 最大速度
     */
    fun getMaxSpeed(): Long

    fun startSpeedMonitor()

    /**
     * 开始测速
     */
    fun startCounter()

    /**
     * 停止测速
     */
    fun stopCounter()

    /**
     * 当前速度
     */
    fun getCurrentSpeed(): Long

    fun stopSpeedMonitor()
}
