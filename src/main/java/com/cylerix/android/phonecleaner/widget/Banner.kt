package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * A horizontal pager of cards: showNext moves to the next card, wrapping round after the last;
 * with auto loop on it does so by itself every few seconds.
 */
class Banner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val pager = ViewPager2(context)
    private var autoLoop = true
    private val loopTask = object : Runnable {
        override fun run() {
            showNext()
            postDelayed(this, LOOP_INTERVAL)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setAutoLoop(autoLoop: Boolean) {
        this.autoLoop = autoLoop
        removeCallbacks(loopTask)
        if (autoLoop && isAttachedToWindow) postDelayed(loopTask, LOOP_INTERVAL)
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        pager.adapter = adapter
    }

    fun addPageChangeCallback(callback: ViewPager2.OnPageChangeCallback) {
        pager.registerOnPageChangeCallback(callback)
    }

    fun getCurrentPager(): Int = pager.currentItem

    fun showNext() {
        val count = pager.adapter?.itemCount ?: 0
        if (count == 0) return
        val next = pager.currentItem + 1
        if (next < count) pager.currentItem = next else pager.setCurrentItem(0, false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setAutoLoop(autoLoop)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(loopTask)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val LOOP_INTERVAL = 3000L
    }
}
