/*
 * Gives header rows of TrashActivity's adapter a span size of 3, and file rows, other types and
 * null items a span of 1.
 */
package com.cylerix.android.phonecleaner.ui.imageclean

import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity

class TrashSpanSizeLookup(private val trashActivity: TrashActivity) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return when ((TrashActivity.getAdapter(trashActivity)?.getItem(position) as MultiItemEntity?)?.itemType) {
            TrashActivity.getHeaderType(trashActivity) -> 3
            TrashActivity.getFileItemType(trashActivity) -> 1
            else -> 1
        }
    }
}
