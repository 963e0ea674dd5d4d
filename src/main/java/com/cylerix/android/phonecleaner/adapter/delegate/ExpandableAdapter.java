/*
 * Presents a flat RecyclerView list in which each expanded Expandable is followed directly by its
 * children. The constructor and setItems flatten expanded top-level items and record every
 * Expandable's children in childrenMap. getItemViewType turns getItemType into an int through a
 * ViewTypeRegistry, onCreateViewHolder wraps the binder from createBinder in an ItemViewHolder,
 * and onBindViewHolder passes the binder the item, its position and its index within its group.
 * Binders of Expandable rows receive this adapter as their listener and call collapseAt or
 * expandChildren, which edit items and send change notifications.
 */
package com.cylerix.android.phonecleaner.adapter.delegate;

import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.bean.FileGroupItem;
import com.cylerix.android.phonecleaner.bean.FileGroupKey;
import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.bean.MediaGroup;
import com.jalvator.ads.optAdApi.AdHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ExpandableAdapter extends RecyclerView.Adapter implements ExpandableBinder.ExpandListener {
    private ViewTypeRegistry typeRegistry = new ViewTypeRegistry();
    protected List<Object> items;
    /**
     * Type of the item most recently passed through getItemViewType; onCreateViewHolder reads it
     * rather than its viewType argument.
     */
    private Object currentItemType;
    private List<RecyclerView> recyclerViews;
    /**
     * Each Expandable seen by flattenExpanded, expanded or not, mapped to its children list;
     * onBindViewHolder looks rows up here to find their index within their group.
     */
    private Map<Object, List<?>> childrenMap = new HashMap<>();

    /**
     * With a null list, items and recyclerViews both start as new empty lists, and getItemCount
     * reports 0.
     */
    protected ExpandableAdapter(List list) {
        if (list == null) {
            items = new ArrayList<>();
            this.recyclerViews = new ArrayList();
            return;
        }
        try {
            items = list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.flattenExpanded();
        this.recyclerViews = new ArrayList();
    }

    /**
     * Records the children of every top-level Expandable in childrenMap, then inserts the children
     * of each expanded one with a non-empty list directly after it. Children added here are not
     * examined in turn, so nested expansion is not restored. Any exception is printed, and items
     * stays as far as the inserts got.
     */
    private void flattenExpanded() {
        try {
            final SimpleArrayMap<Object, List<?>> simpleArrayMap = new ArrayMap<>();
            for (final Object o : items) {
                if (o instanceof Expandable) {
                    final Expandable expandable = (Expandable) o;
                    final List<?> children = expandable.getChildren();
                    childrenMap.put(expandable, children);
                    if (!expandable.isExpanded() || children == null || children.isEmpty()) {
                        continue;
                    }
                    simpleArrayMap.put(o, children);
                }
            }
            final int size = simpleArrayMap.size();
            if (size == 0) {
                return;
            }
            for (int j = 0; j < size; ++j) {
                final Object key = simpleArrayMap.keyAt(j);
                final List list = (List) simpleArrayMap.valueAt(j);
                // The parent's position is looked up again after each earlier insertion, so the
                // map's iteration order does not matter: [A (2 children), B (1 child)] becomes [A,
                // a1, a2, B] and then [A, a1, a2, B, b1].
                final int index = items.indexOf(key);
                items.addAll(index + 1, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<?> getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return (this.items == null) ? 0 : this.items.size();
    }

    public abstract Object getItemType(final Object item);

    @Override
    @Deprecated
    public int getItemViewType(final int position) {
        final Object item = this.items.get(position);
        this.currentItemType = this.getItemType(item);
        return this.typeRegistry.getOrAddType(this.currentItemType);
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerViews.add(recyclerView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        int i = -1;
        final Object o = this.items.get(n);
        // Gives the row's binder this adapter as its listener so its toggleExpand can call
        // collapseAt and expandChildren; createBinder must return an ExpandableBinder for
        // Expandable items or this cast fails.
        if (o instanceof Expandable) {
            ((ExpandableBinder) itemViewHolder.binder).setExpandListener(this);
        } else if (o instanceof Media) {
            final Media media = (Media) o;
            // Builds a lookup key from the item's timeType and pkgName. A list is found only if
            // MediaGroup equality matches on those fields; otherwise, or when the item is not in
            // that list, the row index stays -1.
            final MediaGroup mediaGroup = new MediaGroup();
            mediaGroup.setTimeType(media.timeType);
            mediaGroup.setPkgName(media.pkgName);
            if (childrenMap.get(mediaGroup) != null) {
                i = childrenMap.get(mediaGroup).indexOf(media);
            }
        } else if (o instanceof FileGroupItem) {
            final FileGroupItem fileGroupItem = (FileGroupItem) o;
            FileGroupKey fileGroupKey = new FileGroupKey();
            fileGroupKey.setType(fileGroupItem.type);
            final List list = childrenMap.get(fileGroupKey);
            if (list != null) {
                i = list.indexOf(fileGroupItem);
            }
        }
        itemViewHolder.binder.bind(this.items.get(n), n, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        // Depends on getItemViewType having just been called for an item of the wanted type, since
        // the binder is created from currentItemType.
        return new ItemViewHolder(viewGroup.getContext(), viewGroup, createBinder(this.currentItemType));
    }

    public abstract ItemBinder<Object> createBinder(final Object type);

    @Override
    public void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerViews.remove(recyclerView);
    }

    public void setItems(final List<Object> list) {
        this.items.clear();
        if (AdHelper.isEmpty((Collection) list)) {
            this.notifyDataSetChanged();
            return;
        }
        this.items.addAll((Collection) list);
        this.flattenExpanded();
        this.notifyDataSetChanged();
    }

    /**
     * Removes the child rows that follow an expanded parent at position n, collapsing expanded
     * children first, then clears the parent's flag and notifies the RecyclerView. A collapsed
     * parent or an empty child list changes nothing.
     */
    private void collapseChildren(final Expandable expandable, final int n, final boolean b) {
        try {
            if (expandable.isExpanded()) {
                final List children = expandable.getChildren();
                if (children != null && !children.isEmpty()) {
                    if (this.recyclerViews != null && !this.recyclerViews.isEmpty()) {
                        final ItemViewHolder itemViewHolder = (ItemViewHolder) this.recyclerViews.get(0)
                                .findViewHolderForAdapterPosition(n);
                        try {
                            final ItemBinder<Object> binder = itemViewHolder.binder;
                            if (binder != null && binder instanceof ExpandableBinder) {
                                ((ExpandableBinder) binder).animateExpansion(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    final int size = children.size();
                    // Children are removed from the last back to the first, so each removal leaves
                    // the positions still to be read unchanged.
                    for (int i = size - 1; i >= 0; --i) {
                        final int n2 = n + i + 1;
                        final Object value = this.items.get(n2);
                        if (value instanceof Expandable) {
                            try {
                                this.collapseChildren((Expandable) value, n2, false);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        this.items.remove(n2);
                    }
                    // More than 100 children trigger a full refresh. Otherwise, with n = 3, 4
                    // children and 10 rows left, rows 4 to 7 are reported removed and rows 4 to 9
                    // changed.
                    if (children.size() > 100) {
                        expandable.setExpanded(false);
                        this.notifyDataSetChanged();
                    } else {
                        this.notifyItemRangeRemoved(n + 1, size);
                        expandable.setExpanded(false);
                        // Rebinding the rows after the parent refreshes the positions their
                        // binders stored, which toggleExpand relies on.
                        this.notifyItemRangeChanged(n + 1, this.items.size() - n - 1);
                    }
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    public void collapseAt(final int n) {
        if (this.items == null || this.items.isEmpty()) {
            return;
        }
        final Object value = this.items.get(n);
        if (value instanceof Expandable) {
            this.collapseChildren((Expandable) value, n, true);
        }
    }

    /**
     * Inserts the parent's children after position n and sets its expanded flag; an already
     * expanded parent, or a null or empty child list, is left alone. With deep, each child that is
     * an Expandable is expanded in turn, so later siblings are pushed down by the sizes of earlier
     * siblings' child lists.
     */
    protected void expandChildren(final Expandable expandable, final int n, final boolean b, final boolean deep) {
        if (expandable.isExpanded()) {
            return;
        }
        final List children = expandable.getChildren();
        if (children == null || children.isEmpty()) {
            return;
        }
        expandable.setExpanded(true);
        final int size = children.size();
        for (int i = 0; i < size; ++i) {
            final Object value = children.get(i);
            int n2 = n + i + 1;
            // Example with deep: children [c0 with 2 children, c1] put c0 at n + 1, its children
            // at n + 2 and n + 3, and c1 at n + 2 + 2 = n + 4.
            if (deep && i > 0) {
                for (int j = 0; j < i; ++j) {
                    final Object sibling = children.get(j);
                    if (sibling instanceof Expandable) {
                        n2 += ((Expandable) sibling).getChildren().size();
                    }
                }
            }
            this.items.add(n2, value);
            // Up to 99 children are announced one insertion at a time; 100 or more are covered by
            // a single full refresh after the loop.
            if (size < 100) {
                this.notifyItemInserted(n2);
            }
            if (deep && value instanceof Expandable) {
                this.expandChildren((Expandable) value, n2, b, true);
            }
        }
        final int n3 = n + size;
        if (size < 100) {
            if (n != this.items.size() - 1) {
                this.notifyItemRangeChanged(n3, this.items.size() - n3);
            }
        } else {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(final int n) {
        return n;
    }
}
