/*
 * Shows one DangerousPermissionsApp in a row: its icon, its name, and a marker view that appears
 * only when isCompetition is true.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.DangerousPermissionsApp;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.common.AppConstants;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

public class SelfStartingAppViewHolder extends BaseHolder {

    @BindView(R.id.iv_pic)
    public ImageView iv_pic;
    @BindView(R.id.tv_apk_name)
    TextView tv_apk_name;
    @BindView(R.id.tv_competition)
    TextView tv_competition;

    public SelfStartingAppViewHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object o) {
        DangerousPermissionsApp app = (DangerousPermissionsApp) o;
        // A null app returns at once, so the row keeps its earlier content.
        if (AdHelper.isNull(app)) {
            return;
        }
        // With no icon the load is skipped, and iv_pic keeps whatever image it held before.
        if (app.getIcon() != null) {
            AdHelper.loadImage(getContext(), app.getIcon(), AppConstants.defaultMarginPx, iv_pic);
        }
        tv_apk_name.setText(app.getName());
        // Both branches set visibility, so a reused row never carries the marker over from an
        // earlier app.
        if (app.isCompetition()) {
            tv_competition.setVisibility(View.VISIBLE);
        } else {
            tv_competition.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131558839;
    }
}
