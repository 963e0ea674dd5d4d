/*
 * Shows a list of PermissionsApp entries with one AppDetailViewHolder per row. The base adapter
 * calls onCreateItemView to build each row and onBindItemView to hand that row its item.
 */
package com.cylerix.android.phonecleaner.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.cylerix.android.phonecleaner.adapter.holder.AppDetailViewHolder;
import com.cylerix.android.phonecleaner.data.PermissionsApp;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

public class AppDetailAdapter extends BaseRecyclerAdapter {

    @Override
    protected void onBindItemView(View view, Object o, int position) {
        ((BaseHolder)view).bind((PermissionsApp)o);
    }

    @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        AppDetailViewHolder viewHolder = new AppDetailViewHolder(parent.getContext());
        return viewHolder;
    }
}
