/*
 * Connects TrashChildItemViewHolder's fields to the views of its item layout and clears them
 * again. The constructor looks up each ID under source and assigns it, failing if one is absent or
 * has the wrong type. unbind nulls the fields and succeeds only once.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;

/**
 * Binding class for TrashChildItemViewHolder.
 */
public class TrashChildItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind; null marks the bindings as cleared, which is what a
     * second unbind call detects.
     */
    private TrashChildItemViewHolder boundHolder;

    @UiThread
    public TrashChildItemViewHolder_ViewBinding(TrashChildItemViewHolder target, View source) {
        this.boundHolder = target;

        target.ivTypeIcon = Utils
            .findRequiredViewAsType(source, R.id.iv_type_icon, "field 'ivTypeIcon'", ImageView.class);

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);

        // Uses the same raw ID number as the holder's annotation, so the two must stay in step.
        target.tvTotalSize = Utils
            .findRequiredViewAsType(source, 2131362892, "field 'tvTotalSize'", TextView.class);

        target.mCheckView = Utils
            .findRequiredViewAsType(source, R.id.iv_choose_status, "field 'mCheckView'", ImageView.class);

        target.moregarbage_icon = Utils
            .findRequiredViewAsType(source, R.id.moregarbage_icon, "field 'moregarbage_icon'", ImageView.class);

        target.recyclerViewDetails = Utils.findRequiredViewAsType(source, R.id.recyclerview_dtails, "field 'recyclerViewDetails'", RecyclerView.class);
        // Plain View fields use findRequiredView, which needs no type argument.
        target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.layoutItem = Utils.findRequiredView(source, R.id.layout_item, "field 'layoutItem'");
    }

    @CallSuper
    @Override
    public void unbind() {
        TrashChildItemViewHolder target = boundHolder;
        if (target == null) {
            // A second unbind throws here instead of nulling the fields again.
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The reference is cleared before the fields so any later call trips the guard above.
        boundHolder = null;

        target.ivTypeIcon = null;
        target.tvName = null;
        target.tvDesc = null;
        target.tvTotalSize = null;
        target.mCheckView = null;
        target.moregarbage_icon = null;
        target.recyclerViewDetails = null;
        target.separator = null;
        target.divider = null;
        target.layoutItem = null;
    }
}
