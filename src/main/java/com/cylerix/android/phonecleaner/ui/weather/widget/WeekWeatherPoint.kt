/*
 * Holds one day of a weekly forecast as a chart point. The constructor values are fixed, while
 * position, size, bounds, colours and label start at zero or empty and are set from outside.
 * temperatureText joins the weather description with the formatted minimum and maximum.
 */
package com.cylerix.android.phonecleaner.ui.weather.widget

import android.graphics.RectF
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.cylerix.android.phonecleaner.util.TemperatureFormatter
import com.pelrivik.android.base.AppContext

data class WeekWeatherPoint(val time: String,
                            @DrawableRes val weatherRes: Int,
                            val weather: String,
                            val minTemperature: Float,
                            val maxTemperature: Float,
                            @ColorRes val aqi: Int,
                            val wind: Int,
                            val windDesc: String) {
    /**
     * x坐标
     */
    var chartX: Float = 0f

    /**
     * y坐标
     */
    var chartY: Float = 0f

    /**
     * 半径
     */
    var chartOffset: Float = 0f

    /**
     * 相对于整个屏幕的偏移量
     */
    var chartWidth: Float = 0f

    /**
     * 气泡实际显示的宽高
     */
    var bounds: RectF = RectF()

    /**
     * Both colour resource ids stay 0 until they are assigned.
     */
    @ColorRes
    var colorRes: Int = 0

    @ColorRes
    var iconColorRes: Int = 0

    var label: String = ""

    /**
     * Rebuilt on each read: the weather text, then the formatted minimum and the formatted maximum
     * joined by a slash.
     */
    val temperatureText: String
        get() = "$weather ${TemperatureFormatter.formatMinTemperature(minTemperature, AppContext.getInstance().getContext())}/${TemperatureFormatter.formatMaxTemperature(maxTemperature, AppContext.getInstance().getContext())}"
}
