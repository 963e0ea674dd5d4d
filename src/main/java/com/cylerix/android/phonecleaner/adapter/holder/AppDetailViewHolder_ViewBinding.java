/*
 * Connects an AppDetailViewHolder to its row views. The constructor looks up each view by id and
 * stores it in the holder, and unbind clears that link so the views can be released.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AppDetailViewHolder_ViewBinding implements Unbinder {
    private AppDetailViewHolder target;

    @UiThread
    public AppDetailViewHolder_ViewBinding(AppDetailViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not a
        // TextView, naming the field in the message.
        target.tv_title = Utils.findRequiredViewAsType(source, 2131364210, "field 'tv_title'", TextView.class);
        target.tv_bom = Utils.findRequiredViewAsType(source, 2131364707, "field 'tv_bom'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppDetailViewHolder target = this.target;
        // Clearing target first makes a second unbind call throw instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.tv_bom = null;
    }
}
