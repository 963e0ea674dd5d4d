/*
 * Connects a TrashWhiteListDeleteDialog to its inflated view. The constructor looks up six views
 * by resource ID, assigns them to the dialog's fields, and puts a debounced click listener on the
 * cancel view that forwards to the dialog's onClick. unbind reverses all of this.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cylerix.android.phonecleaner.widget.AppSpecialDeleteProgressView;

public class TrashWhiteListDeleteDialog_ViewBinding implements Unbinder {
    private TrashWhiteListDeleteDialog target;
    private View clickView;

    @UiThread
    public TrashWhiteListDeleteDialog_ViewBinding(TrashWhiteListDeleteDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view with that ID is missing or has another type, so
        // the layout must contain every one of these views.
        target.lottieAnimationView = Utils.findRequiredViewAsType(source,
                2131363347, "field 'lottieAnimationView'", LottieAnimationView.class);
        target.progressView = Utils.findRequiredViewAsType(source, 2131363767,
                "field 'progressView'", AppSpecialDeleteProgressView.class);
        target.tvDeleteNum = Utils.findRequiredViewAsType(source, 2131364758,
                "field 'tvDeleteNum'", TextView.class);
        target.tvTotalNum = Utils.findRequiredViewAsType(source, 2131364944,
                "field 'tvTotalNum'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, 2131364759,
                "field 'tvDesc'", TextView.class);
        // The cancel view is looked up once and kept in clickView so unbind can detach its
        // listener.
        View view = Utils.findRequiredView(source, 2131362290,
                "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, 2131362290,
                "field 'tvCancel'", TextView.class);
        clickView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TrashWhiteListDeleteDialog target = this.target;
        // unbind may run only once; a second call throws because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lottieAnimationView = null;
        target.progressView = null;
        target.tvDeleteNum = null;
        target.tvTotalNum = null;
        target.tvDesc = null;
        target.tvCancel = null;


        // Detaching the listener stops clicks from reaching a dialog whose fields are now null.
        clickView.setOnClickListener(null);
        clickView = null;


    }
}
