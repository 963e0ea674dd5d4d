/*
 * Butter Knife binding for OppoAutoStartGuideActivity. It fills the tip text field and wires the
 * confirm button. A click logs two events, opens the app details settings through PermissionHelper
 * with request code 1112 and finishes the guide.
 */
package com.cylerix.android.phonecleaner.ui.permission;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.util.PermissionHelper;

public class OppoAutoStartGuideActivity_ViewBinding implements Unbinder {
    private OppoAutoStartGuideActivity target;
    private View gotView;

    @UiThread
    public OppoAutoStartGuideActivity_ViewBinding(final OppoAutoStartGuideActivity target, View source) {
        this.target = target;
        target.mTvTip1 = Utils.findRequiredViewAsType(source, 2131364933, "", TextView.class);
        View _gotView = Utils.findRequiredView(source, 2131362303, "method 'onGotClick'");
        this.gotView = _gotView;
        _gotView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                StatisticsAgent.onEvent("PermissionManagement_Oppo_Guide_Gotit_Click");
                StatisticsAgent.onEvent("Oppo_Guide_Gotit_Click");

                // finish follows the launch, so the guide is closed once settings open.
                PermissionHelper.openAppDetailsSettings(target, 1112);
                target.finish();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        // Only the click listener is detached here; a second call throws because target is already
        // null.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            this.gotView.setOnClickListener(null);
            this.gotView = null;
        }
    }
}
