package com.cylerix.android.battery.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

/**
 * A titled time of day: an hour picker (0-23) and a minute picker (0-59).
 */
class TimeSetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = TextView(context).apply { setTextColor(Color.BLACK) }
    private val hourPicker = NumberPicker(context).apply { minValue = 0; maxValue = 23 }
    private val minutePicker = NumberPicker(context).apply { minValue = 0; maxValue = 59 }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(hourPicker)
        addView(minutePicker)
    }

    fun setTitle(resId: Int) {
        titleView.setText(resId)
    }

    fun getCurrentHour() = hourPicker.value

    fun getCurrentMinute() = minutePicker.value

    /** smooth: scroll the wheel to the value instead of jumping. */
    fun setCurrentHour(hour: Int, smooth: Boolean) {
        hourPicker.value = hour
    }

    fun setCurrentMinute(minute: Int, smooth: Boolean) {
        minutePicker.value = minute
    }
}
