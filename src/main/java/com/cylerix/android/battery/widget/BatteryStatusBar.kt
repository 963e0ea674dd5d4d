package com.cylerix.android.battery.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A bar filled to the battery percent: green while charging, orange while in use.
 */
class BatteryStatusBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var percent = 0
        private set
    var charging = false
        private set
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#33FFFFFF") }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setUsingStatus(percent: Int) {
        setStatus(percent, false)
    }

    fun setChargeStatus(percent: Int) {
        setStatus(percent, true)
    }

    private fun setStatus(percent: Int, charging: Boolean) {
        this.percent = percent.coerceIn(0, 100)
        this.charging = charging
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = height / 2f
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), r, r, track)
        fill.color = Color.parseColor(if (charging) "#43A047" else "#FB8C00")
        canvas.drawRoundRect(0f, 0f, width * percent / 100f, height.toFloat(), r, r, fill)
    }
}
