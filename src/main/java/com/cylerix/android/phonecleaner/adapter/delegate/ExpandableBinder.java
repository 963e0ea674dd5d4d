/*
 * Base binder for rows that can expand. bind records the row's position and Expandable item, and
 * toggleExpand uses them to animate and then ask the adapter set through setExpandListener to
 * collapse or expand that row. The listener must be an ExpandableAdapter, since toggleExpand casts
 * it to one.
 */
package com.cylerix.android.phonecleaner.adapter.delegate;

import androidx.annotation.CallSuper;

import java.util.List;

public abstract class ExpandableBinder extends ItemBinder {
    private Expandable expandableItem;
    private ExpandListener parentAdapter;
    @Override
    @CallSuper
    public void bind(final Object item, final int position, int row) {
        this.position = position;
        if (item instanceof Expandable) {
            expandableItem = (Expandable)item;
        }
    }

    private int position = -1;

    /**
     * Does nothing without an item, children or listener; expanding opens one level only, since
     * deep is passed as false.
     */
    protected void toggleExpand() {
        try {
            if (this.expandableItem != null && this.expandableItem.getChildren() != null && !this.expandableItem.getChildren().isEmpty()) {
                if (this.expandableItem.isExpanded()) {
                    if (this.parentAdapter != null) {
                        this.animateExpansion(false);
                        ((ExpandableAdapter) this.parentAdapter).collapseAt(this.position);
                    }
                } else if (this.parentAdapter != null) {
                    this.animateExpansion(true);
                    final ExpandableAdapter adapter = (ExpandableAdapter) this.parentAdapter;
                    final List<Object> items = adapter.items;
                    if (items != null && !items.isEmpty()) {
                        final Object item = adapter.items.get(this.position);
                        if (item instanceof Expandable) {
                            adapter.expandChildren((Expandable) item, this.position, true, false);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Expandable getExpandableItem() {
        return expandableItem;
    }

    public abstract void animateExpansion(final boolean flag);

    public void setExpandListener(final ExpandListener listener) {
        this.parentAdapter = listener;
    }

    public interface ExpandListener
    {
    }
}
