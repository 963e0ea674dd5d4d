package com.pelrivik.android.base.coustom.view.adapter.expandable;

import android.view.View;
import android.view.ViewGroup;

/** The header row of a group in an expandable list. */
public class GroupViewHolder extends BaseViewHolder {
    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    public GroupViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }
}
