/*
 * Adds horizontal gaps around items. Each item gets space on both sides, except the outer edge of
 * the first and last items, so two middle neighbours end up 2 × space apart. Top and bottom
 * offsets are never set.
 */
package com.cylerix.android.phonecleaner.ui.view.recylerview

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(
        private val space: Int,
        private val count: Int) : RecyclerView.ItemDecoration() {

    // No leading space on the first item and no trailing space on the last one
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (parent.getChildAdapterPosition(view)) {
            0 -> {
                outRect.left = 0
                outRect.right = space
            }
            // count has to match the adapter's item count. With count 1, the single item matches
            // the 0 branch first and keeps a right gap.
            count - 1 -> {
                outRect.left = space
                outRect.right = 0
            }
            else -> {
                outRect.right = space
                outRect.left = space
            }
        }

    }
}
