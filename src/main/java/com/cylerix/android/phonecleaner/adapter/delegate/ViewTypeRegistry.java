/*
 * Hands each new item type the next int (0, 1, 2...), so index and key stay equal;
 * SparseArray.indexOfValue matches types with ==, not equals.
 */
package com.cylerix.android.phonecleaner.adapter.delegate;

import android.util.SparseArray;

public class ViewTypeRegistry {
    private SparseArray<Object> types;

    public ViewTypeRegistry() {
        types = new SparseArray();
    }

    public int getOrAddType(final Object itemType) {
        int i = types.indexOfValue(itemType);
        if (i == -1) {
            i = types.size();
            final SparseArray<Object> types = this.types;
            types.put(i, itemType);
        }
        return i;
    }
}
