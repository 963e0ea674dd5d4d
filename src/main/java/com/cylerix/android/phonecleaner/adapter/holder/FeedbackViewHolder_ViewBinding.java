/*
 * Injects the single text view of a FeedbackViewHolder and clears it on unbind.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FeedbackViewHolder_ViewBinding implements Unbinder {
    private FeedbackViewHolder target;

    @UiThread
    public FeedbackViewHolder_ViewBinding(FeedbackViewHolder target, View source) {
        this.target = target;

        // Throws if source has no TextView with this id.
        target.tv_content = Utils.findRequiredViewAsType(source, 2131362990, "field 'tv_content'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackViewHolder target = this.target;
        // target is nulled on the first unbind, so a repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_content = null;
    }
}
