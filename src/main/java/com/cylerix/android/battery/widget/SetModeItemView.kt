package com.cylerix.android.battery.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One setting of a power mode: its name on the left, its value on the right.
 */
class SetModeItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val titleView = TextView(context).apply { setTextColor(Color.BLACK) }
    val valueView = TextView(context).apply { setTextColor(Color.DKGRAY); gravity = Gravity.END }

    init {
        orientation = HORIZONTAL
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(0, pad, 0, pad)
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(valueView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setData(titleRes: Int, valueRes: Int) {
        setData(titleRes, context.getString(valueRes))
    }

    fun setData(titleRes: Int, value: String) {
        titleView.setText(titleRes)
        valueView.text = value
    }
}
