/*
 * A linear layout manager whose smooth scrolls end with the target item's top edge aligned to the
 * top of the RecyclerView, rather than stopping as soon as the item becomes visible.
 */
package com.cylerix.android.phonecleaner.ui.view.recylerview

import android.content.Context
import android.graphics.PointF

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CommonLinearManager(context: Context?) : LinearLayoutManager(context) {

    // Smooth scroller that stops with the target item aligned to the top
    private inner class StartSnapSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        /**
         * Delegates to the layout manager so the scroller knows which direction to move while the
         * target item is not yet laid out.
         */
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@CommonLinearManager.computeScrollVectorForPosition(targetPosition)
        }

        override fun getVerticalSnapPreference(): Int {
            return LinearSmoothScroller.SNAP_TO_START
        }
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = StartSnapSmoothScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

}
