/*
 * Process-wide store of device readings. The CPU temperature is read at most until one valid value
 * is cached. The voltage and level fields are only held here. getBatteryLevel queries the system
 * battery service on every call instead of using the cached level.
 */
package com.cylerix.android.phonecleaner.data

import android.content.Context
import android.os.BatteryManager
import com.alibaba.fastjson.parser.DialogUtils
import com.pelrivik.android.base.AppContext

object ScreenMetrics {
    var cpuTemperature = 0
    var voltage = 0
    var level = 0
    fun initCpuTemperature() {
        // A value of 0 means not read yet. An invalid reading leaves it at 0, so the next call
        // tries again.
        if (cpuTemperature == 0) {
            val temperature = DialogUtils.readCpuTemperature()
            if (DialogUtils.isValidTemperature(temperature)) {
                cpuTemperature = temperature.toInt()
            }
        }
    }

    /** The battery charge in percent, 0 when it can't be read. */
    fun getBatteryLevel(): Int {
        val manager = AppContext.getInstance().context?.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        // Returns 0 when there is no context or the service is not a BatteryManager.
        return manager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: 0
    }
}
