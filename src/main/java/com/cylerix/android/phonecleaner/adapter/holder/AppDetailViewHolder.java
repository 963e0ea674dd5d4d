/*
 * Fills one list row with a permission entry's two texts, both taken from PermissionHelper2 by the
 * entry's permission type. The row's views are set by the matching binding class, and bindData
 * returns early on a null-like item without touching the views.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;

import com.cylerix.android.phonecleaner.data.PermissionsApp;
import com.cylerix.android.phonecleaner.util.PermissionHelper2;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

public class AppDetailViewHolder extends BaseHolder {

    @BindView(2131364210)
    TextView tv_title;

    @BindView(2131364707)
    TextView tv_bom;

    public AppDetailViewHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object object) {
        PermissionsApp databean = (PermissionsApp) object;
        if (AdHelper.isNull(databean)) {
            return;
        }
        // The boolean picks which of the two texts for the same permission type is returned: true
        // for the title view, false for the lower line.
        tv_title.setText(PermissionHelper2.getPermissionTitleRes(databean.getPermissionType(), true));
        tv_bom.setText(PermissionHelper2.getPermissionTitleRes(databean.getPermissionType(), false));
    }

    @Override
    protected int getLayoutId() {
        return 2131558766;
    }
}
