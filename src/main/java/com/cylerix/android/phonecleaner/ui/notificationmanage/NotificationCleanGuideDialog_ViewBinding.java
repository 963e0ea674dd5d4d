/*
 * Binds the guide dialog's step layout and reveal view to its fields, and makes the got-it text
 * act as a close button. The constructor fills the fields before the dialog's own code reads them.
 * A tap logs an analytics event and then dismisses the dialog. unbind() clears both fields and the
 * listener, and throws if called twice.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.ui.special.view.GuideRevealView;

public class NotificationCleanGuideDialog_ViewBinding implements Unbinder {
    private NotificationCleanGuideDialog target;
    private View gotItButton;

    @UiThread
    public NotificationCleanGuideDialog_ViewBinding(NotificationCleanGuideDialog notificationCleanGuideDialog, View view) {
        this.target = notificationCleanGuideDialog;
        notificationCleanGuideDialog.mLayoutStep1 = Utils.findRequiredView(view, R.id.layout_step_1, "field 'mLayoutStep1'");
        // If this id holds a view of any type other than GuideRevealView, the lookup throws at
        // bind time.
        notificationCleanGuideDialog.mStep1AniView = Utils.findRequiredViewAsType(view, R.id.step_1_ani_view, "field 'mStep1AniView'", GuideRevealView.class);
        View button = Utils.findRequiredView(view, R.id.tv_got_it, "method 'gotit'");
        this.gotItButton = button;
        // The click is handled here in the binding, so the dialog has no gotit method of its own.
        // The debouncing listener keeps a quick double tap from logging twice.
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                StatisticsAgent.onEvent("Notificationbarcleanup_NotifyaccessGuide_Light_Click");
                notificationCleanGuideDialog.dismiss();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target means unbind already ran, which leads to the exception below.
        NotificationCleanGuideDialog notificationCleanGuideDialog = this.target;
        if (notificationCleanGuideDialog != null) {
            this.target = null;
            notificationCleanGuideDialog.mLayoutStep1 = null;
            notificationCleanGuideDialog.mStep1AniView = null;
            // Detaching the listener drops its captured reference to the dialog.
            this.gotItButton.setOnClickListener(null);
            this.gotItButton = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
