package com.pelrivik.android.base.coustom.view.adapter.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An adapter for list and grid views whose rows are plain views: a subclass builds a row view
 * (createView) and shows an item in it (bindView); recycled rows are bound again.
 */
public abstract class BaseViewAdapter extends BaseAdapter {

    protected final List<Object> dataList = new ArrayList<>();

    protected abstract View createView(ViewGroup parent, int viewType);

    protected abstract void bindView(View view, Object item, int position);

    public void setData(Collection<?> items) {
        dataList.clear();
        if (items != null) {
            dataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createView(parent, getItemViewType(position));
        bindView(view, getItem(position), position);
        return view;
    }
}
