/*
 * Creates a row view by inflating the binder's layout without attaching it to the parent, makes it
 * clickable, then calls initViews and afterViewInit on the binder, so views are ready before any
 * bind.
 */
package com.cylerix.android.phonecleaner.adapter.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelrivik.android.base.coustom.view.adapter.expandable.BaseViewHolder;

public class ItemViewHolder extends BaseViewHolder {
    protected ItemBinder<Object> binder;

    public ItemViewHolder(final Context context, final ViewGroup viewGroup, final ItemBinder<Object> binder) {
        super(LayoutInflater.from(context).inflate(binder.getLayoutId(), viewGroup, false));
        this.itemView.setClickable(true);
        this.binder = binder;
        this.binder.initViews(this.itemView);
        this.binder.afterViewInit();
    }
}
