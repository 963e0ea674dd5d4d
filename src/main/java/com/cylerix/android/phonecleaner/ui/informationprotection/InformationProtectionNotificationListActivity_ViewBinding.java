/*
 * Binds the activity's views. The constructor looks up the recycler, empty and content views by
 * id, assigns them to the activity's fields, and routes clicks on the clean button to
 * onCleanClick. unbind reverses this exactly once by clearing those fields and the click listener.
 * A second unbind call throws IllegalStateException.
 */
package com.cylerix.android.phonecleaner.ui.informationprotection;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;

public class InformationProtectionNotificationListActivity_ViewBinding implements Unbinder {
    private InformationProtectionNotificationListActivity target;
    /**
     * The clean button is kept so unbind can detach its click listener.
     */
    private View cleanButton;

    @UiThread
    public InformationProtectionNotificationListActivity_ViewBinding(final InformationProtectionNotificationListActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mLayoutEmpty = Utils.findRequiredView(source, R.id.layout_empty, "field 'mLayoutEmpty'");
        target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
        view = Utils.findRequiredView(source, R.id.btn_clean, "method 'onCleanClick'");
        cleanButton = view;
        // DebouncingOnClickListener filters rapid repeat clicks before doClick runs. onCleanClick
        // applies its own isFastClick check on top of that.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCleanClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InformationProtectionNotificationListActivity target = this.target;
        // target is nulled right after this check, so any later unbind call fails here instead of
        // clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mLayoutEmpty = null;
        target.mLayoutContent = null;

        cleanButton.setOnClickListener(null);
        cleanButton = null;
    }
}
