package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * The home tabs' scroll view: its over-scroll glow takes the page colour, and it tells whether
 * the content is scrolled to the top (onScrollChanged) and whether it reached the end
 * (the scroll-state listener).
 */
class BounceScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    /** Called with true while the content is at its top, false once scrolled down. */
    var onScrollChanged: ((Boolean) -> Unit)? = null

    private var scrollStateListener: ((Boolean) -> Unit)? = null

    fun setEdgeColor(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setEdgeEffectColor(color)
        }
    }

    /** Called with true when the content is scrolled to its end, false when it leaves it. */
    fun setOnScrollStateListener(listener: (Boolean) -> Unit) {
        scrollStateListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChanged?.invoke(t <= 0)
        val child = getChildAt(0) ?: return
        val atEnd = t + height >= child.height
        val wasAtEnd = oldt + height >= child.height
        if (atEnd != wasAtEnd) {
            scrollStateListener?.invoke(atEnd)
        }
    }
}
