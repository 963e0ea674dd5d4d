/*
 * Sets each RecyclerView item's horizontal offsets by looking up its adapter position in two index
 * lists. Listed left-column items get a right gap, listed middle items a split gap, and every
 * other item a left gap. All items also get a bottom gap of 1.5 × spacing, truncated, so a spacing
 * of 15 gives 22.
 */
package com.cylerix.android.phonecleaner.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 基于索引的网格间距装饰器
 *
 * @param spacing 间距大小
 * @param leftIndexList 位于左列的item索引列表(左侧无间距，右侧留出间距)
 * @param middleIndexList 位于中间列的item索引列表(两侧各留出一半间距)
 */
class IndexedSpacingItemDecoration(
    private val spacing: Int,
    private val leftIndexList: ArrayList<Int>,
    private val middleIndexList: ArrayList<Int>
) : RecyclerView.ItemDecoration() {

    /**
     * The lists are checked in order, left first, so an index in both lists is treated as left
     * column; each check is a linear scan of the list.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // An unresolved view yields RecyclerView.NO_POSITION, which falls to the right-column
        // branch unless that value is in a list.
        val position = parent.getChildAdapterPosition(view)

        // 根据索引列表判断是否需要调整间距
        when {
            // 左列
            leftIndexList.contains(position) -> {
                outRect.left = 0
                outRect.right = spacing
            }
            // 中间列
            middleIndexList.contains(position) -> {
                // Integer halving loses an odd pixel: with spacing 15 a middle item gets 7 on each
                // side, 14 in total.
                outRect.left = spacing / 2
                outRect.right = spacing / 2
            }
            // 其余(右列)
            else -> {
                outRect.left = spacing
                outRect.right = 0
            }
        }

        // 底部间距
        outRect.bottom = (spacing * 1.5).toInt()
    }
}
