/*
 * Holds the ad slot row of the dangerous-permissions list. bindData never shows the slot: it
 * returns on a null-like item or when the slot is already visible, and otherwise sets it to GONE.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.BaseEventBean;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

public class DangerousPermissionsADViewHolder extends BaseHolder {
    @BindView(2131363118)
    ViewGroup layoutAd;

    public DangerousPermissionsADViewHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object object) {
        BaseEventBean databean = (BaseEventBean) object;

        if (AdHelper.isNull(databean)) {
            return;
        }

        // A visible slot is left untouched. Anything else is forced to GONE, so the row takes no
        // space.
        if (layoutAd.getVisibility() == View.VISIBLE) {
            return;
        }

        layoutAd.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return 2131558816;
    }
}
