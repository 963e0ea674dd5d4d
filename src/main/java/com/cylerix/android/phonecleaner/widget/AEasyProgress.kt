package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A 0-100 bar with one stop per evaluate label, evenly spaced (9 labels give 0, 12, 25, ... 100).
 * A drag settles on the nearest stop and reports it; the labels are drawn under the bar when shown.
 */
class AEasyProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs) {

    private var evaluates: Array<String> = emptyArray()
    private var showEvaluatesText = true
    private var onProgress: ((Int) -> Unit)? = null
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    init {
        max = 100
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val stop = nearestStop(progress)
                progress = stop
                onProgress?.invoke(stop)
            }
        })
    }

    fun setEvaluates(evaluates: Array<String>) {
        this.evaluates = evaluates
        invalidate()
    }

    fun setShowEvaluatesText(show: Boolean) {
        showEvaluatesText = show
        invalidate()
    }

    fun setOnProgressListener(listener: (Int) -> Unit) {
        onProgress = listener
    }

    private fun nearestStop(value: Int): Int {
        if (evaluates.size < 2) return value
        val steps = evaluates.size - 1
        val index = Math.round(value * steps / 100f)
        return index * 100 / steps
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!showEvaluatesText || evaluates.size < 2) return
        val width = (getWidth() - paddingLeft - paddingRight).toFloat()
        evaluates.forEachIndexed { i, text ->
            canvas.drawText(text, paddingLeft + width * i / (evaluates.size - 1), height.toFloat() - textPaint.descent(), textPaint)
        }
    }
}
