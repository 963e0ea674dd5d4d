/*
 * Base for expandable lists whose top-level groups come from one list field. Subclasses read items
 * to build children, while the group count and the group lookup come from here.
 */
package com.cylerix.android.phonecleaner.adapter;

import com.pelrivik.android.base.coustom.view.adapter.expandable.ExpandableRecyclerAdapter;
import com.pelrivik.android.base.coustom.view.adapter.expandable.ChildViewHolder;
import com.pelrivik.android.base.coustom.view.adapter.expandable.GroupViewHolder;

import java.util.List;

public abstract class DataListAdapter<T, V> extends ExpandableRecyclerAdapter<GroupViewHolder, ChildViewHolder> {
  protected List<T> items;

  @Override
  protected int getGroupCount() {
    // A null list counts as zero groups rather than failing.
    return items == null ? 0 : items.size();
  }

  public List<T> getItems() {
    return items;
  }

  @Override
  protected T getGroup(int groupPosition) {
    return items.get(groupPosition);
  }

  public void setItems(List<T> items) {
    // Stores the caller's list reference as it is and triggers no refresh, so callers must notify
    // the adapter themselves.
    this.items = items;
  }
}
