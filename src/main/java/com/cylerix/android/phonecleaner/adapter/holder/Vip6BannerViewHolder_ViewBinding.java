/*
 * Unbinder for Vip6BannerViewHolder: the constructor finds img_rec, tv_title and tv_content by id
 * in the source view and stores them on the holder, failing if any is absent or of another class.
 * unbind drops its reference to the holder and throws IllegalStateException if called again.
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

public class Vip6BannerViewHolder_ViewBinding implements Unbinder {
    private Vip6BannerViewHolder target;

    @UiThread
    public Vip6BannerViewHolder_ViewBinding(Vip6BannerViewHolder target, View source) {
        this.target = target;

        target.img_rec = Utils.findRequiredViewAsType(source, R.id.img_rec, "field 'img_rec'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Vip6BannerViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

    }
}
