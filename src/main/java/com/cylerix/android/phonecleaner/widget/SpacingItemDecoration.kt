/*
 * Adds the same pixel gap to the right and bottom of every item and none on the left. The second
 * constructor argument is ignored.
 */
package com.cylerix.android.phonecleaner.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView项目间距装饰器
 * 用于在RecyclerView的项目之间添加间距
 */
class SpacingItemDecoration : RecyclerView.ItemDecoration {
    /**
     * Taken from horizontalSpacing and used for both the right and bottom offsets.
     */
    private val spacing: Int

    /**
     * @param horizontalSpacing 间距(像素)，同时用于右侧和底部
     * @param verticalSpacing 未使用
     */
    constructor(horizontalSpacing: Int, verticalSpacing: Int) {
        // 这里使用水平间距作为主要间距
        spacing = horizontalSpacing
    }

    /**
     * 计算项目的偏移量
     * 右侧和底部使用相同的间距，左侧为0
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)

        // Every item, including the last column, gets the same values, so the first column sits
        // flush with the parent and the last column keeps a trailing gap.
        outRect.left = 0
        outRect.right = spacing
        outRect.bottom = spacing
    }
}
