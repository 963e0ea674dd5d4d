/*
 * Lists FlowAppInfo entries as regular app rows or an ad row, choosing the row kind from each
 * item's own type. The total byte count and the ad flag reach holders only when onCreateItemView
 * builds them. So setAllFlow and setShowAd should be called before the list first lays out its
 * rows.
 */
package com.cylerix.android.phonecleaner.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.cylerix.android.phonecleaner.adapter.holder.FlowAppAdViewHolder;
import com.cylerix.android.phonecleaner.adapter.holder.FlowAppInfoViewHolder;
import com.cylerix.android.phonecleaner.data.FlowAppInfo;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

import java.util.Collection;

public class FlowAppAdapter extends BaseRecyclerAdapter {

    private boolean showAd = false;
    private long allFlowBytes;

    public void setAllFlow(long allFlow) {
        allFlowBytes = allFlow;
    }

    // view type 1 is the ad row, every other type is a regular app row
    @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        if(viewType != 1) {
            FlowAppInfoViewHolder viewHolder = new FlowAppInfoViewHolder(parent.getContext());
            // Rows built earlier keep the total they were given; a later setAllFlow reaches only
            // newly created holders.
            viewHolder.setAllFlow(allFlowBytes);
            return viewHolder;
        }else {
            FlowAppAdViewHolder viewHolder = new FlowAppAdViewHolder(parent.getContext(), showAd);
            return viewHolder;
        }
    }

    @Override
    protected void onBindItemView(View view, Object o, int position) {
        ((BaseHolder)view).bind((FlowAppInfo)o);
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to type 2, a regular row, when the data is empty, position is past the end,
        // or the item is null.
        if(!AdHelper.isEmpty((Collection) getData()) && size() > position) {
            FlowAppInfo info = (FlowAppInfo) getData().get(position);
            if (info != null) {
                return info.getType();
            }
        }
        return 2;
    }
}
