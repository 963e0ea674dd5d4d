/*
 * Unbinder that looks up tv_content by id in the source view and assigns it to
 * VipFeedbackViewHolder, failing at once if the view is missing or not a TextView. unbind releases
 * it and refuses a second run, throwing IllegalStateException once target is already cleared.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;

public class VipFeedbackViewHolder_ViewBinding implements Unbinder {
    private VipFeedbackViewHolder target;

    @UiThread public VipFeedbackViewHolder_ViewBinding(VipFeedbackViewHolder target, View source) {
        this.target = target;

        target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    }

    @Override @CallSuper public void unbind() {
        VipFeedbackViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tv_content = null;
    }
}
