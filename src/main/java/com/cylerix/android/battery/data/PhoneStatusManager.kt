package com.cylerix.android.battery.data

/**
 * The phone's battery state as last read by BatteryStatusReceiver, and the start of the current
 * charge.
 */
object PhoneStatusManager {
    private var percent = 0
    private var health = 0
    private var charging = false
    private var startChargeTime = 0L
    private var startPercent = 0

    fun getPercent() = percent

    fun setPercent(value: Int) {
        percent = value
    }

    /** A BatteryManager.BATTERY_HEALTH_* code. */
    fun getHealth() = health

    fun setHealth(value: Int) {
        health = value
    }

    fun isCharging() = charging

    fun setCharging(value: Boolean) {
        charging = value
    }

    fun getStartChargeTime() = startChargeTime

    fun setStartChargeTime(value: Long) {
        startChargeTime = value
    }

    fun getStartPercent() = startPercent

    fun setStartPercent(value: Int) {
        startPercent = value
    }
}
