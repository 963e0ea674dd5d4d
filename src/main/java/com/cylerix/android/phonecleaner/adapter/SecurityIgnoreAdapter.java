/*
 * Lists Security items in SecurityIgnoreViewHolder rows, wiring each new row to the ignore
 * listener. View types come from each item's own type value.
 */
package com.cylerix.android.phonecleaner.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.cylerix.android.phonecleaner.adapter.holder.SecurityIgnoreViewHolder;
import com.cylerix.android.phonecleaner.data.Security;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

import java.util.Collection;

public class SecurityIgnoreAdapter extends BaseRecyclerAdapter {
    private SecurityIgnoreViewHolder.OnRepairRestoreListener ignoreListener;

    @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        SecurityIgnoreViewHolder viewHolder = new SecurityIgnoreViewHolder(parent.getContext());
        // The listener is attached only when a holder is created, so setOnIgnoreClickListener must
        // be called before rows are first built; existing rows keep the listener they got.
        viewHolder.setOnTwoClickListener(ignoreListener);
        return viewHolder;
    }

    @Override
    protected void onBindItemView(View view, Object o, int position) {
        ((BaseHolder)view).bind((Security)o);
    }

    public void setOnIgnoreClickListener(SecurityIgnoreViewHolder.OnRepairRestoreListener listener) {
        ignoreListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to type 2 when the data is empty, position is out of range, or the item is
        // null; every type gets the same holder class.
        if(!AdHelper.isEmpty((Collection) getData()) && size() > position) {
            Security security = (Security) getData().get(position);
            if (security != null) {
                return security.getType();
            }
        }
        return 2;
    }
}
