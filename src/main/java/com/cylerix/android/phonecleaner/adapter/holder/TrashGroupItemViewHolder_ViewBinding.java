/*
 * Connects TrashGroupItemViewHolder's seven fields to views found by ID in the header layout and
 * clears them on unbind. Every lookup is required, so a layout lacking any of these IDs, the ad
 * container included, fails at binding.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;

/**
 * Binding class for TrashGroupItemViewHolder.
 */
public class TrashGroupItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind; the null check below makes a second unbind throw.
     */
    private TrashGroupItemViewHolder boundHolder;

    @UiThread
    public TrashGroupItemViewHolder_ViewBinding(TrashGroupItemViewHolder target, View source) {
        this.boundHolder = target;

        target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.tv_type_name, "field 'tvTypeName'", TextView.class);
        target.tvTotalSize = Utils.findRequiredViewAsType(source, R.id.tv_total_size, "field 'tvTotalSize'", TextView.class);
        target.ivChooseAll = Utils.findRequiredViewAsType(source, R.id.iv_choose_all, "field 'ivChooseAll'", ImageView.class);
        target.group = Utils.findRequiredView(source, R.id.group, "field 'group'");
        target.groupLayout = Utils.findRequiredView(source, R.id.layout_group, "field 'groupLayout'");
        // layoutAd must exist in the layout and be a RelativeLayout, or the lookup fails.
        target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", RelativeLayout.class);
        target.layoutTitle = Utils.findRequiredView(source, R.id.layout_title, "field 'layoutTitle'");
    }

    @CallSuper
    @Override
    public void unbind() {
        TrashGroupItemViewHolder target = boundHolder;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before the fields so any later unbind hits the guard above.
        boundHolder = null;

        target.tvTypeName = null;
        target.tvTotalSize = null;
        target.ivChooseAll = null;
        target.group = null;
        target.groupLayout = null;
        target.layoutAd = null;
        target.layoutTitle = null;

    }
}
