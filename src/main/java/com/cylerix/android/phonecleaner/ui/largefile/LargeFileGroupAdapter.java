/*
 * Expandable RecyclerView adapter for large-file results. Each item is a TrashGroup, and its
 * childList supplies that group's child rows. Group rows show name, formatted total size, icon and
 * a choose-all image picked from the group's status. Tapping the row toggles expansion; tapping
 * the image hands the group, the group listener and the position to the view holder. Child rows
 * are bound by LargeFileChildItemViewHolder with both child listeners. Set listeners before rows
 * are bound, because each bind captures the listener held at that moment.
 */
package com.cylerix.android.phonecleaner.ui.largefile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.adapter.DataListAdapter;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.pelrivik.android.base.coustom.view.adapter.expandable.ChildViewHolder;
import com.pelrivik.android.base.coustom.view.adapter.expandable.GroupViewHolder;
import com.pelrivik.android.base.utils.FileSize;
import com.pelrivik.android.base.utils.FormatUtil;

public class LargeFileGroupAdapter extends DataListAdapter {
    LargeFileChildItemViewHolder.ItemClickListener childCheckListener;
    LargeFileGroupItemViewHolder.GroupCheckListener groupItemListener;
    LargeFileChildItemViewHolder.CheckListener childItemListener;

    @Override
    protected void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        bindChildHolder((ChildViewHolder) holder, groupPosition, childPosition);
    }

    @Override
    protected int getChildCount(int groupPosition) {
        // A null childList counts as zero children, so bindChildHolder, which reads childList
        // directly, is only reached for groups that have a list.
        int size = ((TrashGroup) items.get(groupPosition)).childList != null ? ((TrashGroup) items.get(groupPosition)).childList.size() : 0;
        return size;
    }

    @Override
    protected void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroupHolder((GroupViewHolder) holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558810, parent, false);
        return new LargeFileGroupItemViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558809, parent, false);
        return new LargeFileChildItemViewHolder(view);
    }

    protected void bindGroupHolder(GroupViewHolder holder, final int position) {
        final TrashGroup trashGroup = (TrashGroup) items.get(position);
        // Copies the adapter's expansion state into the model on each bind, so isExpand is only as
        // fresh as the last bind.
        trashGroup.isExpand = isGroupExpanded(position);

        final LargeFileGroupItemViewHolder viewHolder = (LargeFileGroupItemViewHolder) holder;
        // Captured now: a listener set later only reaches rows bound after it.
        final LargeFileGroupItemViewHolder.GroupCheckListener finalListener = groupItemListener;
        final LargeFileGroupItemViewHolder tempViewHolder = viewHolder;
        viewHolder.tvTypeName.setText(trashGroup.name);

        FileSize fileSize = FormatUtil.formatFileSize(trashGroup.totalSize);
        String sizeValue = NotificationUtils.formatSizeValue(fileSize);
        // Value and unit are joined with no space between them.
        viewHolder.tvTotalSize.setText(sizeValue + fileSize.unit);
        viewHolder.tvTypeName.setSelected(trashGroup.isExpand);
        viewHolder.mIvIcon.setImageResource(trashGroup.getIconResId());

        // Status 0, 1 or 2 picks one of three images; any other value leaves whatever image the
        // recycled holder last showed.
        switch (trashGroup.getStatus()) {
            case 0:
                viewHolder.mChooseAll.setImageResource(2131232557);
                break;
            case 1:
                viewHolder.mChooseAll.setImageResource(2131232816);
                break;
            case 2:
                viewHolder.mChooseAll.setImageResource(2131231313);
                break;
        }
        viewHolder.mChooseAll.setOnClickListener(view -> {
            tempViewHolder.onChooseAllClick(trashGroup, finalListener, position, view);
        });
        // Toggles this group, then rereads the state to mark the title. trashGroup.isExpand is not
        // touched here and is only updated on the next bind.
        viewHolder.itemView.setOnClickListener(v -> {
            if (isGroupExpanded(position)) {
                collapseGroup(position);
            } else {
                expandGroup(position);
            }

            boolean isExpanded = isGroupExpanded(position);
            viewHolder.tvTypeName.setSelected(isExpanded);
        });
    }

    public void setGroupItemListener(LargeFileGroupItemViewHolder.GroupCheckListener listener) {
        groupItemListener = listener;
    }

    public void setChildItemListener(LargeFileChildItemViewHolder.CheckListener listener) {
        childItemListener = listener;
    }

    public void setChildCheckListener(LargeFileChildItemViewHolder.ItemClickListener listener) {
        childCheckListener = listener;
    }

    /**
     * Expands every group from index 0 to getGroupCount() minus 1.
     */
    public void expandAllGroups() {
        for (int i = 0; i < getGroupCount(); i++) {
            expandGroup(i);
        }
    }

    protected void bindChildHolder(ChildViewHolder holder, int groupPosition, int childPosition) {
        final LargeFileChildItemViewHolder groupViewHolder = (LargeFileChildItemViewHolder) holder;
        final TrashGroup trashGroup = (TrashGroup) items.get(groupPosition);
        final LargeFileChildItemViewHolder.CheckListener finalListener = childItemListener;
        final LargeFileChildItemViewHolder.ItemClickListener itemClickListener = childCheckListener;
        // Passes both positions, the group and the child at childPosition, plus the listeners
        // current at bind time.
        groupViewHolder.bind(groupPosition, childPosition, trashGroup, trashGroup.childList.get(childPosition), finalListener, itemClickListener);
    }

}
