/*
 * Injects the ad container of a DangerousPermissionsADViewHolder and releases it on unbind.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DangerousPermissionsADViewHolder_ViewBinding implements Unbinder {
    private DangerousPermissionsADViewHolder target;

    @UiThread
    public DangerousPermissionsADViewHolder_ViewBinding(DangerousPermissionsADViewHolder target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or that view is not a ViewGroup.
        target.layoutAd = Utils.findRequiredViewAsType(source, 2131363118, "field 'layoutAd'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DangerousPermissionsADViewHolder target = this.target;
        // target doubles as the bound flag: null means unbind already ran, so a repeat call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutAd = null;
    }
}
