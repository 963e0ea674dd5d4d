package com.cylerix.android.battery.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The battery drawn as an outline filled from the bottom to the percent.
 */
class BatteryMainView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var percent = 0
        private set
    private var animator: ValueAnimator? = null
    private val outline = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
        color = Color.WHITE
    }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#66FFFFFF") }

    fun setPercentValue(value: Int) {
        animator?.cancel()
        percent = value.coerceIn(0, 100)
        invalidate()
    }

    /** Fills from empty up to value over one second. */
    fun setPercentAnim(value: Int) {
        animator?.cancel()
        animator = ValueAnimator.ofInt(0, value.coerceIn(0, 100)).apply {
            duration = 1000
            addUpdateListener {
                percent = it.animatedValue as Int
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val s = outline.strokeWidth
        val cap = height / 12f
        canvas.drawRect(width * 0.35f, 0f, width * 0.65f, cap, fill)
        canvas.drawRect(s, cap, width - s, height - s, outline)
        val top = cap + (height - cap - 2 * s) * (100 - percent) / 100f
        canvas.drawRect(2 * s, top + s, width - 2 * s, height - 2 * s, fill)
    }
}
