/*
 * Handles the same taps as the photos listener, but for the screenshot screen, using the photo
 * item, group and view holder types from DepthCleanPhotosActivity. The toggling and the header
 * refresh are the same. The selected count is instead recomputed by
 * DepthCleanScreenshotActivity.recountSelected over the activity's item list, not by
 * updateSelectedCount over groups.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import android.text.TextUtils
import com.cylerix.android.phonecleaner.data.model.IntelligentInfo

class ScreenshotClickListener(private val activity: DepthCleanScreenshotActivity) :
    DepthCleanPhotosActivity.PhotoGroupAdapter.PhotoChildClickListener {
    override fun onChildClick(
        child: DepthCleanPhotosActivity.PhotoItem,
        holder: DepthCleanPhotosActivity.ChildViewHolder,
        group: DepthCleanPhotosActivity.PhotoGroup,
        position: Int
    ) {
        if (child.selectable || child.last) {
            return
        }
        // Example: a child at ITEM_STATUS_ALL becomes ITEM_STATUS_EMPTY, and any other status
        // becomes ITEM_STATUS_ALL.
        child.status = if (child.status == IntelligentInfo.ITEM_STATUS_ALL) {
            IntelligentInfo.ITEM_STATUS_EMPTY
        } else {
            IntelligentInfo.ITEM_STATUS_ALL
        }
        holder.imageCheck.setImageResource(DepthCleanPhotosActivity.itemIcon(child.status))
        val groupStatus = DepthCleanPhotosActivity.groupStatus(group)
        // The header row is redrawn only when this child's change altered the status computed for
        // its group.
        if (groupStatus != group.status) {
            group.status = groupStatus
            val headerPosition: Int
            val adapter = DepthCleanScreenshotActivity.getAdapter(activity)
            if (adapter != null) {
                headerPosition = adapter.getGroupAdapterPosition(position)
                if (headerPosition != -1) {
                    adapter.notifyItemChanged(headerPosition)
                }
            }
        }
        // Recounts after the toggle, so the screen's count includes this change.
        DepthCleanScreenshotActivity.recountSelected(activity, DepthCleanScreenshotActivity.getItems(activity))
    }

    override fun onGroupClick(group: DepthCleanPhotosActivity.PhotoGroup, position: Int) {
        if (group.status == IntelligentInfo.ITEM_STATUS_ALL) {
            group.status = IntelligentInfo.ITEM_STATUS_EMPTY
        } else {
            group.status = IntelligentInfo.ITEM_STATUS_ALL
        }
        group.items.forEach {
            if (!TextUtils.isEmpty(it.path)) {
                it.status = group.status
            }
        }
        DepthCleanScreenshotActivity.recountSelected(activity, DepthCleanScreenshotActivity.getItems(activity))
        // The whole group is refreshed after recounting, so every child icon shows the new group
        // status.
        DepthCleanScreenshotActivity.getAdapter(activity)?.notifyGroupChanged(position)
    }
}
