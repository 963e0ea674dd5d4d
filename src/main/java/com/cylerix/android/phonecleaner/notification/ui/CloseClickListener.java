package com.cylerix.android.phonecleaner.notification.ui;

import android.view.View;

/**
 * Dismisses the reminder without opening anything.
 */
class CloseClickListener implements View.OnClickListener {
    final LocalNotificationActivity activity;

    CloseClickListener(LocalNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismiss();
    }
}
