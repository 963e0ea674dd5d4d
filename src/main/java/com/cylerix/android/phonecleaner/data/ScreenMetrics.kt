package com.cylerix.android.phonecleaner.data

import android.content.Context
import android.os.BatteryManager
import com.alibaba.fastjson.parser.DialogUtils
import com.pelrivik.android.base.AppContext

object ScreenMetrics {
    var scale = 0
    var width = 0
    var height = 0
    fun initScale() {
        if (scale == 0) {
            val density = DialogUtils.getDensity()
            if (DialogUtils.isValid(density)) {
                scale = density.toInt()
            }
        }
    }

    /** The battery charge in percent, 0 when it can't be read. */
    fun getBatteryLevel(): Int {
        val manager = AppContext.getInstance().context?.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        return manager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: 0
    }
}
