/*
 * Shows RecommendData entries as full-size banner pages and loads the initial list in the
 * constructor. Each page is bound through the holder's bindBanner rather than the generic bind
 * used by the other adapters.
 */
package com.cylerix.android.phonecleaner.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.cylerix.android.phonecleaner.adapter.holder.RecommendDataBannerViewHolder;
import com.cylerix.android.phonecleaner.ui.home.RecommendData;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

import java.util.List;

public class RecommendBannerAdapter extends BaseRecyclerAdapter {

    public RecommendBannerAdapter(List<RecommendData> datas) {
        // Adds the given list through the base adapter's addAll, so the items are present before
        // the first layout.
        addAll(datas);
    }

    public RecommendData get(int position) {
        return (RecommendData) getData().get(position);
    }

    @Override
    protected void onBindItemView(View view, Object o, int position) {
        RecommendDataBannerViewHolder viewHolder = (RecommendDataBannerViewHolder)  view;
        viewHolder.bindBanner((RecommendData)o);
    }

    @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        RecommendDataBannerViewHolder viewHolder = new RecommendDataBannerViewHolder(parent.getContext());
        // Each page fills its parent in both width and height.
        viewHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return viewHolder;
    }
}
