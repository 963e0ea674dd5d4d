/*
 * Renders one app in the dangerous-permissions list: its icon, its name, a count line formatted
 * from a string resource, and a marker shown for apps flagged as competition. Views come from the
 * matching binding class, and a null-like item leaves the row unchanged.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cylerix.android.phonecleaner.data.DangerousPermissionsApp;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.common.AppConstants;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

public class DangerousPermissionsViewHolder extends BaseHolder {

    /**
     * Public, so it can be reached from outside this package, unlike the other package-private
     * views.
     */
    @BindView(2131363053)
    public ImageView iv_pic;

    @BindView(2131364692)
    TextView tv_apk_name;

    @BindView(2131364693)
    TextView tv_apk_size;

    @BindView(2131364728)
    TextView tv_competition;

    public DangerousPermissionsViewHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object object) {
        DangerousPermissionsApp databean = (DangerousPermissionsApp) object;
        if (AdHelper.isNull(databean)) {
            return;
        }
        // Icon loading is wrapped in a catch-all, so a failing load only logs and the name and
        // count are still set.
        try {
            if (databean.getIcon() != null) {
                AdHelper.loadIcon(getContext(), databean.getIcon(), AppConstants.defaultMarginPx, iv_pic);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        tv_apk_name.setText(databean.getName());
        // Flagged apps show the marker and a count one higher than getCount, so a count of 4 is
        // shown as 5. Other apps hide the marker and show the count as is.
        if (databean.isCompetition()) {
            tv_competition.setVisibility(View.VISIBLE);
            tv_apk_size.setText(getContext().getString(2131756997, String.valueOf(databean.getCount() + 1)));
        } else {
            tv_competition.setVisibility(View.GONE);
            tv_apk_size.setText(getContext().getString(2131756997, String.valueOf(databean.getCount())));
        }

    }

    @Override
    protected int getLayoutId() {
        return 2131558777;
    }
}
