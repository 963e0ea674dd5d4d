package com.pelrivik.android.base.coustom.view.adapter.expandable;

import android.view.View;
import android.view.ViewGroup;

/** A child row under a group header in an expandable list. */
public class ChildViewHolder extends BaseViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }

    public ChildViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }
}
