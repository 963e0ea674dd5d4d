/*
 * Records when the home-to-battery sign was last set to true and reports whether that happened
 * within the last 1500 ms of elapsed realtime. It also saves the sign, true or false, in KvStore.
 */
package com.android.skyunion.ad

import android.os.SystemClock
import com.pelrivik.android.base.utils.KvStore

object HomeBatteryGuard {
    private var lastSetTime: Long = 0L

    @JvmStatic
    fun isWithinBatteryWindow(): Boolean {
        val diff = SystemClock.elapsedRealtime() - lastSetTime
        return diff >= 0 && diff < 1500
    }

    @JvmStatic
    fun setHomeBatterySign(sign: Boolean) {
        if (sign) {
            lastSetTime = SystemClock.elapsedRealtime()
        }
        KvStore.getInstance().putBoolean("IS_SET_HOME_TO_BATTERY_SIGN", sign)
    }
}
