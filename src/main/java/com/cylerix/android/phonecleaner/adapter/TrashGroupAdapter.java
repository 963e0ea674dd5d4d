/*
 * Shows trash scan results as expandable groups with child rows, on top of DataListAdapter's list
 * of TrashGroup items. Group and child holders receive the three listeners set through the setters
 * at bind time, so a listener change applies on the next bind. Group holders report ad load and
 * removal through groupCallback. That callback keeps the set of live Destroyable objects that
 * release later destroys and empties.
 */
package com.cylerix.android.phonecleaner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.adapter.holder.TrashChildItemViewHolder;
import com.cylerix.android.phonecleaner.adapter.holder.TrashGroupItemViewHolder;
import com.cylerix.android.phonecleaner.data.model.TrashChild;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.jalvator.ads.optAdApi.f.Destroyable;
import com.pelrivik.android.base.coustom.view.adapter.expandable.GroupViewHolder;

import java.util.HashSet;

public class TrashGroupAdapter extends DataListAdapter {
  /**
   * Holds every Destroyable reported as loaded and not yet removed; being a HashSet, it stores a
   * repeated report of the same holder once.
   */
  HashSet<Destroyable> selectedHolders = new HashSet<>();
  TrashGroupItemViewHolder.GroupSelectListener groupListener;
  TrashChildItemViewHolder.ChildActionListener childListener;
  TrasjChildDetailsAdapter.OnItemActionListener detailsListener;
  private TrashGroupItemViewHolder.GroupAdCallback groupCallback = new TrashGroupItemViewHolder.GroupAdCallback() {
    @Override
    public void onAdLoaded(Destroyable holder) {
      selectedHolders.add(holder);
    }

    @Override
    public void onAdRemoved(Destroyable holder) {
      selectedHolders.remove(holder);
    }
  };

  @Override
  protected RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
    View view = null;
    // If inflating the group layout throws, a blank View is used instead, so a holder is still
    // returned.
    try {
      view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_trash_group, parent, false);
    } catch (Exception e) {
      e.printStackTrace();
      view = new View(parent.getContext());
    }
    TrashGroupItemViewHolder holder = new TrashGroupItemViewHolder(view);
    // Every group holder shares the one callback, so all of them feed the same set.
    holder.setAdListener(groupCallback);
    return holder;
  }

  @Override
  protected void onBindGroupViewHolder(RecyclerView.ViewHolder holder, final int groupPosition) {
    GroupViewHolder headerHolder = (GroupViewHolder) holder;
    TrashGroup group = (TrashGroup) items.get(groupPosition);
    // Copies the current expansion state into the model on each bind, so the group object matches
    // what the list shows.
    group.isExpand = isGroupExpanded(groupPosition);

    TrashGroupItemViewHolder viewHolder = (TrashGroupItemViewHolder) headerHolder;
    viewHolder.bind(groupPosition, group, groupListener);
    // groups of type 5 cannot be expanded or collapsed
    if (group.type != 5) {
      ((TrashGroupItemViewHolder) headerHolder).setTitleClickListener(v -> {
        // Reads the state at click time, toggles it, then refreshes the holder's indicator from
        // the new state.
        if (isGroupExpanded(groupPosition)) {
          collapseGroup(groupPosition);
        } else {
          expandGroup(groupPosition);
        }
        viewHolder.setExpanded(isGroupExpanded(groupPosition));
      });
    }
  }

  @Override
  protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;
    try {
      viewHolder = new TrashChildItemViewHolder(LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_trash_sub, parent, false));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return viewHolder;
  }

  @Override
  protected void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
    TrashChildItemViewHolder itemViewHolder = (TrashChildItemViewHolder) holder;
    TrashGroup trashGroup = (TrashGroup) items.get(groupPosition);
    // Reads childList directly; getChildCount bounds childPosition, so it is within the list.
    final TrashChild child = trashGroup.childList.get(childPosition);
    itemViewHolder.bind(groupPosition, childPosition, trashGroup, child, childListener, detailsListener);
  }

  @Override
  protected int getChildCount(int groupPosition) {
    // A null child list counts as zero children, so such a group expands to nothing.
    if (((TrashGroup) items.get(groupPosition)).getChildList() == null) {
      return 0;
    }
    return ((TrashGroup) items.get(groupPosition)).childList.size();
  }

  @Override
  protected Object getGroup(int groupPosition) {
    return (TrashGroup) items.get(groupPosition);
  }

  @Override
  public java.util.List<TrashGroup> getItems() {
    return items;
  }

  public void setGroupListener(TrashGroupItemViewHolder.GroupSelectListener groupListener) {
    this.groupListener = groupListener;
  }

  public void setChildListener(TrashChildItemViewHolder.ChildActionListener childListener) {
    this.childListener = childListener;
  }

  public void setDetailsListener(TrasjChildDetailsAdapter.OnItemActionListener detailsListener) {
    this.detailsListener = detailsListener;
  }

  public void release() {
    // Destroys each tracked holder, skipping null entries, then clears the set so the same objects
    // are not destroyed again.
    for (Destroyable holder : selectedHolders) {
      if (holder != null) {
        holder.destroy();
      }
    }
    selectedHolders.clear();
  }

}
