/*
 * Contract for list items that own a child list and an expanded flag.
 */
package com.cylerix.android.phonecleaner.adapter.delegate;

import java.util.List;

public interface Expandable<T> {
    List<T> getChildren();
    boolean isExpanded();
    void setExpanded(final boolean expanded);
}
