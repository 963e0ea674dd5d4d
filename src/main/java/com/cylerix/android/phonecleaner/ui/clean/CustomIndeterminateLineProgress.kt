/*
 * Draws an endless progress bar: a solid band of barColor slides right across a backgroundColor
 * fill and wraps around the edges. setRunning(true) starts a redraw loop. Each onDraw posts
 * another invalidate until running is false. onSizeChanged sets the width used for wrapping and
 * derives the frame spacing from duration, so the size must be known before drawing makes sense.
 */
package com.cylerix.android.phonecleaner.ui.clean

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import common.ui.util.DpUtils

import com.cylerix.android.phonecleaner.R

class CustomIndeterminateLineProgress @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var running = false

    private var lastFrameTime: Long = 0L
    /**
     * Default of about 16 ms (60 fps). onSizeChanged replaces it with duration divided by the
     * width.
     */
    private var frameDelay: Long = 1000L / 60L
    private var backgroundColor = Color.BLACK
    private var barColor = Color.WHITE
    private var barWidth = 100
    private var duration = 2000L

    private var paint: Paint? = null
    private var width = 0
    private var height = 0
    private var offset = 0

    init {
        attrs?.let {
            // Attributes are read by raw index, so the indices depend on the attribute order in
            // the styleable.
            val array = getContext().obtainStyledAttributes(attrs, R.styleable.CustomIndeterminateLineProgress)
            backgroundColor = array.getColor(
                0,
                ContextCompat.getColor(getContext(), R.color.colorSecondary)
            )
            barColor = array.getColor(
                2,
                ContextCompat.getColor(getContext(), R.color.color_FF7635)
            )
            barWidth = array.getDimensionPixelSize(3, DpUtils.dpToPx(100f))
            // With attributes the default duration is 1000 ms; without any, the field keeps 2000
            // ms.
            duration = array.getInteger(1, 1000).toLong()
        }

        paint = Paint()
        paint?.isAntiAlias = true
        paint?.color = barColor
    }

    fun setRunning(running: Boolean) {
        this.running = running
        if (running) {
            postInvalidate()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Returning here without posting another invalidate is what stops the loop after
        // setRunning(false).
        if (!running) return
        // Frames that arrive sooner than frameDelay draw nothing and just schedule another pass.
        if (System.currentTimeMillis() - lastFrameTime > frameDelay) {
            lastFrameTime = System.currentTimeMillis()
            canvas?.drawColor(backgroundColor)
            // Example: width 300, offset 240 and barWidth 100 draw 240..300 on the right and 0..40
            // on the left.
            if (width < offset + barWidth) {
                // The bar runs past the right edge, so the overflow is drawn at the left.
                paint?.apply {
                    canvas?.drawRect(offset.toFloat(), 0f, width.toFloat(), height.toFloat(), this)
                    canvas?.drawRect(0f, 0f, offset + barWidth - width.toFloat(), height.toFloat(), this)
                }
            } else {
                paint?.apply {
                    canvas?.drawRect(offset.toFloat(), 0f, (offset + barWidth).toFloat(), height.toFloat(), this)
                }
            }
            // The bar moves 16 px per drawn frame and wraps at the view width.
            offset = (offset + 16) % width
            postInvalidate()
        } else {
            postInvalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        height = h
        offset = 0
        // Example: a duration of 1000 on a 500 px wide view gives a frameDelay of 2 ms.
        if (w > 0) frameDelay = duration / w
    }
}
