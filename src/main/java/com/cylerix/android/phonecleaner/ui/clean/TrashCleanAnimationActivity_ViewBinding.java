/*
 * Butter Knife binder for TrashCleanAnimationActivity. It fills the fan animation view, the two
 * size text views and the main layout from the source view, and clears them again in unbind.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class TrashCleanAnimationActivity_ViewBinding implements Unbinder {
    private TrashCleanAnimationActivity target;

    @UiThread
    public TrashCleanAnimationActivity_ViewBinding(TrashCleanAnimationActivity target, View source) {
        this.target = target;

        target.mFanView = Utils.findRequiredViewAsType(source, 2131362674, "field 'mFanView'", LottieAnimationView.class);
        target.tvCleanedSize = Utils.findRequiredViewAsType(source, 2131364193, "field 'tvCleanedSize'", TextView.class);
        target.tvUnit = Utils.findRequiredViewAsType(source, 2131365044, "field 'tvUnit'", TextView.class);
        // mLayoutMain is typed as a plain View, so findRequiredView is used and no class cast is
        // made.
        target.mLayoutMain = Utils.findRequiredView(source, 2131363114, "field 'mLayoutMain'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared before the fields, so any second unbind throws. The nulled views are
        // why the activity checks tvCleanedSize and tvUnit before updating them.
        TrashCleanAnimationActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mFanView = null;
        target.tvCleanedSize = null;
        target.tvUnit = null;
        target.mLayoutMain = null;
    }
}
