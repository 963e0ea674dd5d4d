/*
 * Holds the ad slot row of the per-app data usage list and keeps that slot hidden. The constructor
 * hides it at once, and bindData hides it again unless it is already visible. Neither the bound
 * item nor the userActionView argument is used.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.cylerix.android.phonecleaner.data.FlowAppInfo;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

public class FlowAppAdViewHolder extends BaseHolder {
    @BindView(2131363353)
    RelativeLayout layoutAd;

    public FlowAppAdViewHolder(Context context, boolean userActionView) {
        super(context);
        // layoutAd must already be set when super returns, or this line throws.
        layoutAd.setVisibility(View.GONE);
    }
    @Override
    public void bindData(Object object) {
        FlowAppInfo databean = (FlowAppInfo) object;
        if (layoutAd.getVisibility() == View.VISIBLE) {
            return;
        }
        layoutAd.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return 2131558832;
    }
}
