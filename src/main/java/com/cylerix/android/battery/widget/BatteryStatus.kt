package com.cylerix.android.battery.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One battery figure on the main screen: the value with its unit, and its name below.
 */
class BatteryStatus @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val valueView = TextView(context).apply { setTextColor(Color.WHITE); textSize = 18f }
    val labelView = TextView(context).apply { setTextColor(Color.parseColor("#CCFFFFFF")); textSize = 12f }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(valueView)
        addView(labelView)
    }

    fun setData(value: String?, unit: String?, label: String?) {
        valueView.text = "${value ?: ""}${unit ?: ""}"
        labelView.text = label
    }
}
