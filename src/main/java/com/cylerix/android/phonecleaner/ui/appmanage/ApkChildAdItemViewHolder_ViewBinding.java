/*
 * ButterKnife binding for ApkChildAdItemViewHolder: the constructor looks up layout_ad in the
 * source view and assigns it, and unbind clears it again.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;

public class ApkChildAdItemViewHolder_ViewBinding implements Unbinder {
    private ApkChildAdItemViewHolder target;

    @UiThread
    public ApkChildAdItemViewHolder_ViewBinding(ApkChildAdItemViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or is not a ViewGroup, so the
        // layout must contain R.id.layout_ad.
        target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ApkChildAdItemViewHolder target = this.target;
        // A second unbind call throws because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutAd = null;
    }
}
