/*
 * Injects the ad container of a FlowAppAdViewHolder and clears it on unbind.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FlowAppAdViewHolder_ViewBinding implements Unbinder {
    private FlowAppAdViewHolder target;

    @UiThread
    public FlowAppAdViewHolder_ViewBinding(FlowAppAdViewHolder target, View source) {
        this.target = target;

        // Throws if source lacks this id or the view is not a RelativeLayout.
        target.layoutAd = Utils.findRequiredViewAsType(source, 2131363353, "field 'layoutAd'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FlowAppAdViewHolder target = this.target;
        // A second unbind throws, since target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutAd = null;
    }
}
