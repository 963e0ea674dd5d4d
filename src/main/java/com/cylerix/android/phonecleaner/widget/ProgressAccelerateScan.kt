/*
 * Image view that draws a brand-coloured stroked arc over its image as a progress gauge. initPaint
 * sets the colour, stroke and start angle at construction, onSizeChanged fits the arc bounds to
 * the width, and setProgress sets the sweep and requests a redraw.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.utils.DeviceUtils

class ProgressAccelerateScan : AppCompatImageView {

    constructor(context: Context) : super(context) {
        initPaint()
    }

    constructor(
        context: Context,
        attrs: AttributeSet) : super(context, attrs) {
        initPaint()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint()
    }

    private var startAngle: Float = 0f
    private var sweepAngle: Float = 0f
    private var color: Int = 0
    private var radius = 0
    private var width = 0
    private var centerX = 0
    private var centerY = 0
    private var arcRect: RectF? = null
    private val strokeWidth = DeviceUtils.dpToPx(8f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)


    private fun initPaint() {
        color = ContextCompat.getColor(context, R.color.Brand)
        // The start angle is an integer resource plus 270, in degrees clockwise from three
        // o'clock.
        startAngle = (resources.getInteger(2131427360) + 270).toFloat()
        paint.color = color
        paint.strokeWidth = strokeWidth.toFloat()
        paint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn until onSizeChanged has created arcRect.
        arcRect?.run {
            canvas.drawArc(this, startAngle, sweepAngle, false, paint)
        }
    }

    override fun onSizeChanged(w: Int,
                               h: Int,
                               oldw: Int,
                               oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.width = w
        // Only the width is used: half the stroke is taken off the radius so the stroke fits
        // horizontally, and the centre sits one stroke below w/2. E.g. w 200 and stroke 24 give
        // radius 88, centre (100, 124) and bounds from (12, 36) to (188, 212).
        radius = w / 2 - strokeWidth / 2
        centerX = w / 2
        centerY = 0 + w / 2 + strokeWidth

        arcRect = RectF(
            (centerX - radius).toFloat(),
            (centerY - radius).toFloat(),
            (centerX + radius).toFloat(),
            (centerY + radius).toFloat())
    }


    fun setProgress(f: Float) {
        // f is a 0-100 percentage, and at 100 the arc ends at 540 - startAngle, the mirror of the
        // start about 270 degrees. E.g. a startAngle of 300 gives a full sweep of -60, drawing
        // from 300 back to 240; postInvalidate lets this be called off the UI thread.
        sweepAngle = (360 - (startAngle - 90) * 2) * f / 100
        postInvalidate() // 刷新View
    }
}
