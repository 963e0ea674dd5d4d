/*
 * Row binder contract: supply a layout, find views in initViews, finish setup in afterViewInit,
 * then fill the row in bind for each item and position.
 */
package com.cylerix.android.phonecleaner.adapter.delegate;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

public abstract class ItemBinder<T> {
    public abstract void bind(T t, int position, int row);
    public abstract void setListener(BaseRecyclerAdapter.OnItemClickListener listener);
    @LayoutRes
    public abstract int getLayoutId();
    public abstract void initViews(final View view);
    public abstract void afterViewInit();
}
