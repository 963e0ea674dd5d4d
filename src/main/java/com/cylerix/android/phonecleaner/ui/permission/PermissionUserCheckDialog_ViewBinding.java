/*
 * Butter Knife binding for PermissionUserCheckDialog. It assigns the guide image and animation
 * fields from the dialog's layout. It also attaches debounced listeners to the confirm, cancel and
 * close views, each forwarding to the dialog method with the same role. unbind reverses this by
 * clearing both fields and all three listeners and views.
 */
package com.cylerix.android.phonecleaner.ui.permission;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class PermissionUserCheckDialog_ViewBinding implements Unbinder {
    private PermissionUserCheckDialog target;

    private View confirmView;
    private View cancelView;
    private View closeView;

    @UiThread
    public PermissionUserCheckDialog_ViewBinding(final PermissionUserCheckDialog target, View source) {
        this.target = target;

        // Required lookups throw if a view is absent, so the dialog layout must contain both the
        // image and the animation view, even though only one is shown.
        target.mIvGuide = Utils.findRequiredViewAsType(source, 2131363006, "field 'mIvGuide'", ImageView.class);
        target.mAniView = Utils.findRequiredViewAsType(source, 2131363349, "field 'mAniView'", LottieAnimationView.class);

        View viewConfirm = Utils.findRequiredView(source, 2131365004, "method 'onConfirmClick'");
        this.confirmView = viewConfirm;
        // Listeners call through the captured target parameter rather than the field, so they keep
        // working until unbind detaches them.
        viewConfirm.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmClick();
            }
        });

        View viewCancel = Utils.findRequiredView(source, 2131364834, "method 'onCancelClick'");
        this.cancelView = viewCancel;
        viewCancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });

        View viewClose = Utils.findRequiredView(source, 2131362894, "method 'onCloseClick'");
        this.closeView = viewClose;
        viewClose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCloseClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PermissionUserCheckDialog target = this.target;
        // A null target means the bindings were already cleared, so calling unbind twice throws
        // IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mIvGuide = null;
            target.mAniView = null;

            confirmView.setOnClickListener(null);
            confirmView = null;

            cancelView.setOnClickListener(null);
            cancelView = null;

            closeView.setOnClickListener(null);
            closeView = null;
        }
    }
}
