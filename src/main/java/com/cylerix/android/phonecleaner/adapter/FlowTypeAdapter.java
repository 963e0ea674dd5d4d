/*
 * Renders FlowType items in FlowTypeViewHolder rows, and each row binds its own item.
 */
package com.cylerix.android.phonecleaner.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.cylerix.android.phonecleaner.adapter.holder.FlowTypeViewHolder;
import com.cylerix.android.phonecleaner.data.FlowType;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

public class FlowTypeAdapter extends BaseRecyclerAdapter {
    /**
     * Static, so one value is shared by every instance of this adapter and can be read without an
     * adapter reference; nothing in this class reads or writes it.
     */
    public static int selectedType;

    @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        FlowTypeViewHolder viewHolder = new FlowTypeViewHolder(parent.getContext());
        return viewHolder;
    }

    @Override
    protected void onBindItemView(View view, Object o, int position) {
        ((BaseHolder)view).bind((FlowType)o);
    }
}
