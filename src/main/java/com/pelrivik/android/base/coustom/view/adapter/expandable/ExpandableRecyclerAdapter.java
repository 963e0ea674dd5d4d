package com.pelrivik.android.base.coustom.view.adapter.expandable;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * A RecyclerView adapter over groups, each a header row followed, while the group is expanded,
 * by its child rows. Adapter positions are counted over the visible rows.
 */
public abstract class ExpandableRecyclerAdapter<G extends RecyclerView.ViewHolder, C extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_GROUP = -1;

    private final Set<Integer> expandedGroups = new HashSet<>();

    protected abstract int getGroupCount();

    protected abstract int getChildCount(int groupPosition);

    protected abstract G onCreateGroupViewHolder(ViewGroup parent, int viewType);

    protected abstract C onCreateChildViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindGroupViewHolder(G holder, int groupPosition);

    protected abstract void onBindChildViewHolder(C holder, int groupPosition, int childPosition);

    protected Object getGroup(int groupPosition) {
        return null;
    }

    protected <T> T getChild(int groupPosition, int childPosition) {
        return null;
    }

    /** The group or child object at an adapter position, or null past the end. */
    public Object getItem(int position) {
        int[] at = locate(position);
        if (at == null) {
            return null;
        }
        return at[1] < 0 ? getGroup(at[0]) : getChild(at[0], at[1]);
    }

    /** View type of a child row; a group row is always TYPE_GROUP. */
    protected int getChildItemType(int groupPosition, int childPosition) {
        return 0;
    }

    public boolean isGroupExpanded(int groupPosition) {
        return expandedGroups.contains(groupPosition);
    }

    public void expandGroup(int groupPosition) {
        if (expandedGroups.add(groupPosition)) {
            notifyDataSetChanged();
        }
    }

    public void collapseGroup(int groupPosition) {
        if (expandedGroups.remove(groupPosition)) {
            notifyDataSetChanged();
        }
    }

    public void clearExpandState() {
        expandedGroups.clear();
    }

    /** Expands every group up to and including lastGroup. */
    public void expandToGroup(int lastGroup) {
        for (int g = 0; g <= lastGroup; g++) {
            expandedGroups.add(g);
        }
        notifyDataSetChanged();
    }

    /** Tells the list that count rows of an expanded group, from childPosition on, are gone. */
    public void notifyChildRangeRemoved(int groupPosition, int childPosition, int count) {
        int start = getGroupAdapterPosition(groupPosition);
        if (start >= 0 && isGroupExpanded(groupPosition)) {
            notifyItemRangeRemoved(start + 1 + childPosition, count);
        }
    }

    /** Binds the group's header and children again. */
    public void notifyGroupChanged(int groupPosition) {
        int start = getGroupAdapterPosition(groupPosition);
        if (start < 0) {
            return;
        }
        int count = 1 + (isGroupExpanded(groupPosition) ? getChildCount(groupPosition) : 0);
        notifyItemRangeChanged(start, count);
    }

    /** Binds count children of an expanded group again, from childStart on. */
    public void notifyChildrenChanged(int groupPosition, int childStart, int count) {
        int start = getGroupAdapterPosition(groupPosition);
        if (start < 0 || !isGroupExpanded(groupPosition)) {
            return;
        }
        notifyItemRangeChanged(start + 1 + childStart, count);
    }

    /** The adapter position of a group's header, or -1 when there is no such group. */
    public int getGroupAdapterPosition(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return -1;
        }
        int position = 0;
        for (int g = 0; g < groupPosition; g++) {
            position += 1 + (isGroupExpanded(g) ? getChildCount(g) : 0);
        }
        return position;
    }

    /**
     * The group and child (-1 for the header) at an adapter position, or null past the end.
     */
    protected int[] locate(int position) {
        int groups = getGroupCount();
        for (int g = 0; g < groups; g++) {
            if (position == 0) {
                return new int[]{g, -1};
            }
            position--;
            int children = isGroupExpanded(g) ? getChildCount(g) : 0;
            if (position < children) {
                return new int[]{g, position};
            }
            position -= children;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int groups = getGroupCount();
        for (int g = 0; g < groups; g++) {
            count += 1 + (isGroupExpanded(g) ? getChildCount(g) : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        if (at == null || at[1] < 0) {
            return TYPE_GROUP;
        }
        return getChildItemType(at[0], at[1]);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            return onCreateGroupViewHolder(parent, viewType);
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at == null) {
            return;
        }
        if (at[1] < 0) {
            onBindGroupViewHolder((G) holder, at[0]);
        } else {
            onBindChildViewHolder((C) holder, at[0], at[1]);
        }
    }
}
