/*
 * Holds one day's weather reading for a chart widget. The constructor values are fixed, while the
 * chart position, offset and label start at zero or empty until they are set from outside.
 * weatherText joins the weather description with a formatted temperature.
 */
package com.cylerix.android.phonecleaner.ui.weather.widget

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.cylerix.android.phonecleaner.util.TemperatureFormatter
import com.pelrivik.android.base.AppContext

data class DayWeatherPoint(val time: String,
                           @DrawableRes val weatherRes: Int,
                           val weather: String,
                           val temperature: Int,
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
     * 相对于整个屏幕的偏移量
     */
    var chartOffset: Float = 0f

    /**
     * 日期标签
     */
    var label: String = ""

    /**
     * Rebuilt on every read using the app-wide context from AppContext, so that context must
     * already be available.
     */
    val weatherText: String
        get() = "$weather ${TemperatureFormatter.formatTemperature(temperature, AppContext.getInstance().getContext())}"
}
