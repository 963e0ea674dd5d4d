/*
 * Draws a horizontal rounded progress bar. onDraw first fills the whole view with a rounded
 * background rect, then draws a second rounded rect in the progress colour from the left edge to a
 * fraction of the width. setProgress turns a value on a 0 to MAX scale into that fraction and
 * invalidates, so the next draw uses it. The paint and both rects are reused on every draw.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.AdUtil

class CleanProgressView : View {
    /**
     * Fraction of the width to fill; setProgress caps it at 1.
     */
    private var progress: Float = 0.toFloat()
    private val backgroundRect = RectF(0f, 0f, 0f, 0f)
    private val progressRect = RectF(0f, 0f, 0f, 0f)
    private val paint = Paint()
    private var backgroundColor: Int = 0
    private var progressColor: Int = 0
    private var cornerRadius: Float = 0.toFloat()
    val MAX = 100f

    constructor(context: Context) : super(context) {
        backgroundColor = AdUtil.resolveColor(this, R.color.color_float_bg_normal)
        progressColor = AdUtil.resolveColor(this, R.color.color_cpu)
        cornerRadius = resources.getDimension(R.dimen.x8)
        paint.isAntiAlias = true
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        backgroundColor = AdUtil.resolveColor(this, R.color.color_float_bg_normal)
        progressColor = AdUtil.resolveColor(this, R.color.color_cpu)
        cornerRadius = resources.getDimension(R.dimen.x8)
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height = height.toFloat()
        val width = width.toFloat()
        // Clears any shader so the plain colours below are what get painted.
        paint.shader = null
        paint.color = backgroundColor
        backgroundRect.right = width
        backgroundRect.bottom = height
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint)
        // Left and top stay 0, so the bar grows from the left edge; with progress 0.45 and width
        // 200 the right edge is 90.
        progressRect.right = progress * width
        progressRect.bottom = height
        paint.color = progressColor
        // A non-zero fill narrower than the corner radius would draw as a sliver or not at all, so
        // it is widened to radius plus 10 so the rounded cap shows.
        if (progress > 0 && progressRect.right < cornerRadius) {
            progressRect.right = cornerRadius + 10
        }
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint)
    }

    /**
     * 设置进度
     */
    fun setProgress(progress: Float) {
        // Input is on a 0 to MAX scale: 45 gives 0.45, and 150 gives 1.5, which is clamped to 1.
        if (progress / MAX >= 1) {
            this.progress = 1f
        } else {
            this.progress = progress / MAX
        }
        invalidate()
    }
}
