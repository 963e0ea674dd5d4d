/*
 * Shows whitelisted trash as expandable groups and children over DataListAdapter's TrashGroup
 * list. A shared checkable flag is passed to every group and child holder when bound. setCheckable
 * redraws all rows so a new flag takes effect at once. setAllChecked changes group check state in
 * the models and reports each change to the group listener.
 */
package com.cylerix.android.phonecleaner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.adapter.holder.TrashWhiteChildItemViewHolder;
import com.cylerix.android.phonecleaner.adapter.holder.TrashWhiteGroupItemViewHolder;
import com.cylerix.android.phonecleaner.data.model.TrashChild;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.pelrivik.android.base.coustom.view.adapter.expandable.GroupViewHolder;

public class TrashWhiteAdapter extends DataListAdapter {
  TrashWhiteGroupItemViewHolder.GroupActionListener groupListener;
  TrashWhiteChildItemViewHolder.ChildActionListener childListener;
  /**
   * Read on each bind, so a change without a refresh leaves existing rows as they were;
   * setCheckable does the refresh.
   */
  boolean checkable = false;

  @Override
  protected RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trash_white_group, parent, false);
    return new TrashWhiteGroupItemViewHolder(view);
  }

  @Override
  protected void onBindGroupViewHolder(RecyclerView.ViewHolder holder, final int groupPosition) {
    GroupViewHolder headerHolder = (GroupViewHolder) holder;
    TrashGroup group = (TrashGroup) items.get(groupPosition);
    group.isExpand = isGroupExpanded(groupPosition);

    TrashWhiteGroupItemViewHolder viewHolder = (TrashWhiteGroupItemViewHolder) headerHolder;
    viewHolder.bind(groupPosition, group, groupListener, checkable);
    // The whole row toggles expansion, and the listener reads the expanded state at click time
    // rather than at bind time.
    View.OnClickListener listener = v -> {
      if (isGroupExpanded(groupPosition)) {
        collapseGroup(groupPosition);
      } else {
        expandGroup(groupPosition);
      }
      viewHolder.setExpanded(isGroupExpanded(groupPosition));
    };
    viewHolder.itemView.setOnClickListener(listener);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
    return new TrashWhiteChildItemViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_trash_white_sub, parent, false));
  }

  @Override
  protected void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
    TrashWhiteChildItemViewHolder itemViewHolder = (TrashWhiteChildItemViewHolder) holder;
    TrashGroup trashGroup = (TrashGroup) items.get(groupPosition);
    final TrashChild child = trashGroup.childList.get(childPosition);
    itemViewHolder.bind(groupPosition, childPosition, trashGroup, child, childListener, checkable);
  }

  @Override
  protected int getChildCount(int groupPosition) {
    // Reads childList.size() directly, so every group's childList must be non-null.
    return ((TrashGroup) items.get(groupPosition)).childList.size();
  }

  @Override
  public java.util.List<TrashGroup> getItems() {
    return items;
  }

  public void setGroupListener(TrashWhiteGroupItemViewHolder.GroupActionListener groupListener) {
    this.groupListener = groupListener;
  }

  public void setChildListener(TrashWhiteChildItemViewHolder.ChildActionListener childListener) {
    this.childListener = childListener;
  }

  /**
   * Checking skips groups whose status is 2, and unchecking skips groups whose status is 0. Every
   * other group gets the new flag and is reported to onChooseAllChanged with its index. For
   * example, with statuses 0, 1 and 2, setAllChecked(true) changes the first two groups and
   * setAllChecked(false) changes the last two.
   */
  public void setAllChecked(boolean checked) {
    for (int i = 0; i < items.size(); i++) {
      TrashGroup trashGroup = (TrashGroup) items.get(i);
      if (!checked || trashGroup.status == 2) {
        // This branch is reached when unchecking, or when checking a status 2 group; it skips that
        // checking case and any status 0 group.
        if (checked || trashGroup.status == 0) {
          continue;
        }
        trashGroup.setChecked(false);
        trashGroup.getStatus();
        if (groupListener == null) {
          return;
        }
        groupListener.onChooseAllChanged(i, false, trashGroup);
      } else {
        trashGroup.setChecked(true);
        trashGroup.getStatus();
        if (groupListener == null) {
          return;
        }
        groupListener.onChooseAllChanged(i, true, trashGroup);
      }
    }
  }

  public void setCheckable(boolean checkable) {
    this.checkable = checkable;
    // Rebinds every row so each holder picks up the new flag.
    notifyDataSetChanged();
  }
}
