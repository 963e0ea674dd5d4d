/*
 * ButterKnife Unbinder that copies the banner's image, title and description views from the source
 * view into VipBannerViewHolder's fields and sets them to null again on unbind. The lookups are
 * required and typed, so the layout must provide all three ids with matching view classes. Because
 * target is cleared on the first unbind, a second call throws IllegalStateException.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;

public class VipBannerViewHolder_ViewBinding implements Unbinder {
    private VipBannerViewHolder target;

    @UiThread public VipBannerViewHolder_ViewBinding(VipBannerViewHolder target, View source) {
        this.target = target;

        target.iv_banner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'iv_banner'", ImageView.class);
        target.banner_title = Utils.findRequiredViewAsType(source, R.id.banner_title, "field 'banner_title'", TextView.class);
        target.banner_desc = Utils.findRequiredViewAsType(source, R.id.banner_desc, "field 'banner_desc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VipBannerViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.iv_banner = null;
        target.banner_title = null;
        target.banner_desc = null;
    }
}
