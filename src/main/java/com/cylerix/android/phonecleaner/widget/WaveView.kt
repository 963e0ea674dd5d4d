/*
 * Draws concentric translucent circles that grow outward from the view's center. A list of radii
 * starts with every entry at mRadiusMin. While the view is attached, a CountDownTimer ticking
 * every 16 ms grows the radii by speed, recycles any circle past mRadiusMax to the end of the list
 * at the minimum radius, and invalidates. Circles fade as they grow.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View

/**
 * 描述：波纹背景
 */


class WaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Changing these after construction does not resize the radius list; only reset() rebuilds it
     * from the current values.
     */
    var mRadiusMax = 1080f

    var mRadiusMin = 90f

    var mWaveInterval = 240f

    var speed = 14f

    private val paint = Paint()

    private var color = 0xffffffff.toInt()

    private val waveList = ArrayList<Float>()

    private val waveTimer = WaveTimer()

    init {
        initWaveList(waveList)
        paint.color = color
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(Color.TRANSPARENT)
        val centerX = (canvas.width/2).toFloat()
        val centerY = (canvas.height/2).toFloat()
        for (i in 0 until waveList.size) {
            val radius = waveList[i]
            // Alpha falls linearly with radius: 90 gives (990/1080)*120, about 110, and 1080 gives
            // 0.
            paint.alpha = ((mRadiusMax - radius) / mRadiusMax * 120).toInt()
            canvas.drawCircle(centerX, centerY, waveList[i], paint)
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        waveTimer.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        waveTimer.cancel()
    }

    fun reset(){
        waveTimer.cancel()
        waveList.clear()
        initWaveList(waveList)
    }

    /**
     * The timer runs for five minutes in 16 ms ticks. onFinish calls reset(), which cancels the
     * timer and rebuilds the radii but does not start the timer again.
     */
    private inner class WaveTimer : CountDownTimer(1000*60*5.toLong(),16){

        override fun onFinish() {
            reset()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Circles advance in list order, and the loop stops at the first one still below
            // mRadiusMin + mWaveInterval, so the next circle waits for it. With the defaults, the
            // first circle reaches 90 + 18*14 = 342 on tick 18, and only then does the second
            // start moving.
            for (i in 0 until waveList.size) {
                waveList[i] = waveList[i] + speed
                if (waveList[i] < mRadiusMin + mWaveInterval){
                    break
                }
            }

            //超出范围删除波纹，并重新添加到结尾
            if (waveList[0] > mRadiusMax) {
                waveList[0] = mRadiusMin
                val tempList = waveList
                val newList = ArrayList<Float>()
                for (i in 1 until tempList.size) {
                    newList.add(tempList[i])
                }
                newList.add(tempList[0])
                waveList.clear()
                waveList.addAll(newList)
            }
            this@WaveView.invalidate()
        }


    }

    private fun initWaveList(waveList: ArrayList<Float>){
        // With the defaults, (1080 - 90) / 240 = 4.125 truncates to 4, and adding 2 gives 6
        // circles.
        val size = ((mRadiusMax - mRadiusMin) / mWaveInterval).toInt() + 2
        for (i in 1..size){
            waveList.add(mRadiusMin)
        }
    }
}
