/*
 * Shows the trash groups as an expandable RecyclerView list: each TrashGroup becomes a group row,
 * and each of its children becomes an APK row or an ad placeholder row. Child view type 2 marks ad
 * placeholders and 1 marks APKs. The type picked in getChildItemType decides which holder
 * onCreateChildViewHolder builds, and bindChildViewHolder casts that holder back. The three
 * listener fields are passed to the holders on bind, and tapping a group row toggles its
 * expansion.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.adapter.DataListAdapter;
import com.cylerix.android.phonecleaner.data.model.TrashChild;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.pelrivik.android.base.coustom.view.adapter.expandable.ChildViewHolder;
import com.pelrivik.android.base.coustom.view.adapter.expandable.GroupViewHolder;

public class ApkTrashAdapter extends DataListAdapter {

  /**
   * Set from outside before binding; each holder gets whatever value these fields hold when it is
   * bound.
   */
  ApkGroupItemViewHolder.GroupCheckListener groupClickListener;
  ApkChildItemViewHolder.ChildSelectListener childClickListener;
  ApkChildItemViewHolder.ApkManageListener childInfoListener;

  @Override
  protected int getChildCount(int groupPosition) {
    // A missing item list, a null group or a null child list counts as zero children instead of
    // throwing.
    if (items == null || items.get(groupPosition) == null || ((TrashGroup) items.get(groupPosition)).childList == null) {
      return 0;
    }
    return ((TrashGroup) items.get(groupPosition)).childList.size();
  }

  @Override
  protected int getChildItemType(int groupPosition, int childPosition) {
    // The type must match the holder class, because binding casts by the same isAd flag.
    if (((TrashGroup) items.get(groupPosition)).childList.get(childPosition).isAd()) {
      return 2;
    } else {
      return 1;
    }
  }

  @Override
  protected RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_root_group_layout, parent, false);
    return new ApkGroupItemViewHolder(itemView);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 2) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apk_layout_child_ad, parent, false);
      return new ApkChildAdItemViewHolder(itemView);

    } else {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_root_child_layout, parent, false);
      return new ApkChildItemViewHolder(itemView);

    }
  }

  @Override
  protected void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
    bindChildViewHolder((ChildViewHolder) holder, groupPosition, childPosition);
  }

  @Override
  protected void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
    bindGroupViewHolder((GroupViewHolder) holder, groupPosition);
  }

  protected void bindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition) {
    final TrashGroup group = (TrashGroup) items.get(groupPosition);
    final TrashChild child = group.childList.get(childPosition);
    if (child.isAd()) {
      ApkChildAdItemViewHolder viewHolder = (ApkChildAdItemViewHolder) holder;
      // A visible ad layout stays visible, and any other visibility becomes GONE.
      if (viewHolder.layoutAd.getVisibility() != View.VISIBLE) {
        viewHolder.layoutAd.setVisibility(View.GONE);
      }
    } else {
      ApkChildItemViewHolder apkChildItemViewHolder = (ApkChildItemViewHolder) holder;
      // APK rows get both positions and both child listeners.
      apkChildItemViewHolder.onBind(group, child, childClickListener, groupPosition, childPosition, childInfoListener);
    }
  }

  protected void bindGroupViewHolder(GroupViewHolder holder, int groupPosition) {
    TrashGroup group = (TrashGroup) items.get(groupPosition);
    if (group == null) {
      return;
    }
    // Copies the adapter's expansion state into the group before the holder draws it.
    group.isExpand = isGroupExpanded(groupPosition);
    ApkGroupItemViewHolder viewHolder = (ApkGroupItemViewHolder) holder;
    viewHolder.onBind(group, groupClickListener, groupPosition);
    // 点击分组时展开或收起
    viewHolder.itemView.setOnClickListener(v -> {
      if (isGroupExpanded(groupPosition)) {
        collapseGroup(groupPosition);
      } else {
        expandGroup(groupPosition);
      }
      viewHolder.tvTypeName.setSelected(isGroupExpanded(groupPosition));
    });
  }
}
