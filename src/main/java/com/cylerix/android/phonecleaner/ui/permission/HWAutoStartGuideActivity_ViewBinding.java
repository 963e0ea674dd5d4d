/*
 * Butter Knife binding for HWAutoStartGuideActivity. The constructor fills the activity's view
 * fields from the inflated layout and wires the confirm button, and unbind releases them. A click
 * stops the guide animation, logs two events, opens the auto-start settings through
 * PermissionHelper with request code 1112 and then closes the guide.
 */
package com.cylerix.android.phonecleaner.ui.permission;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.util.PermissionHelper;

public class HWAutoStartGuideActivity_ViewBinding implements Unbinder {
    private HWAutoStartGuideActivity target;
    private View gotView;

    @UiThread
    public HWAutoStartGuideActivity_ViewBinding(final HWAutoStartGuideActivity target, View source) {
        this.target = target;
        target.mTvTip1 = Utils.findRequiredViewAsType(source, 2131364933, "", TextView.class);
        target.tv_tip1_index = Utils.findRequiredViewAsType(source, 2131364934, "field 'tv_tip1_index'", TextView.class);
        target.lottie_view = Utils.findRequiredViewAsType(source, 2131363349, "field 'lottie_view'", LottieAnimationView.class);
        View _gotView = Utils.findRequiredView(source, 2131362303, "method 'onGotClick'");
        this.gotView = _gotView;
        // The listener is debounced, so a rapid double tap does not open settings twice.
        _gotView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Cancelled before finish so the frame listener stops changing the text views of a
                // closing activity.
                target.lottie_view.cancelAnimation();
                StatisticsAgent.onEvent("PermissionManagement_Huawei_Guide_Gotit_Click");
                StatisticsAgent.onEvent("Huawei_Guide_Gotit_Click");
                PermissionHelper.openAutoStartSettings(target, 1112, false);
                target.finish();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        HWAutoStartGuideActivity target = this.target;
        // A null target means the bindings were already cleared, so a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mTvTip1 = null;
            target.tv_tip1_index = null;
            target.lottie_view = null;
            this.gotView.setOnClickListener(null);
            this.gotView = null;
        }
    }
}
