/*
 * ButterKnife binding for ApkChildItemViewHolder: the constructor finds the icon, name, version,
 * size and check views by id and assigns them to the holder, and unbind sets them back to null.
 * Each binding object can be unbound once.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;

public class ApkChildItemViewHolder_ViewBinding implements Unbinder {
    private ApkChildItemViewHolder target;

    @UiThread
    public ApkChildItemViewHolder_ViewBinding(ApkChildItemViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or has the wrong view type, so the layout must
        // define all five views.
        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
        target.mTvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'mTvSize'", TextView.class);
        target.mIvChoose = Utils.findRequiredViewAsType(source, R.id.iv_choose, "field 'mIvChoose'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ApkChildItemViewHolder target = this.target;
        // Unbinding twice throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the views.
        target.mIvIcon = null;
        target.mTvName = null;
        target.mTvVersion = null;
        target.mTvSize = null;
        target.mIvChoose = null;
    }
}
