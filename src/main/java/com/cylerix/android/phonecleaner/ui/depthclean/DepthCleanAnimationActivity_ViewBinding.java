/*
 * Looks up the four views of DepthCleanAnimationActivity's layout by id and stores them in its
 * fields, throwing with the field's name when a required view is missing; unbind clears those
 * fields again.
 */
package com.cylerix.android.phonecleaner.ui.depthclean;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cylerix.android.phonecleaner.R;

public class DepthCleanAnimationActivity_ViewBinding implements Unbinder {
    private DepthCleanAnimationActivity target;

    @UiThread
    public DepthCleanAnimationActivity_ViewBinding(DepthCleanAnimationActivity target, View source) {
        this.target = target;

        target.mFanView = Utils.findRequiredViewAsType(source, R.id.iv_fan, "field 'mFanView'", LottieAnimationView.class);
        target.tvCleanedSize = Utils.findRequiredViewAsType(source, R.id.tv_cleaned_size, "field 'tvCleanedSize'", TextView.class);
        target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
        target.mLayoutMain = Utils.findRequiredView(source, R.id.layout_main, "field 'mLayoutMain'");
    }

    @Override
    @CallSuper
    public void unbind() {
        DepthCleanAnimationActivity target = this.target;
        // A second unbind throws, because target is set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's null checks on tvCleanedSize and tvUnit keep late animator
        // frames from writing to cleared views.
        target.mFanView = null;
        target.tvCleanedSize = null;
        target.tvUnit = null;
        target.mLayoutMain = null;
    }
}
