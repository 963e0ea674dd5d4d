package com.cylerix.android.phonecleaner.notification.ui;

import android.view.View;

/**
 * The automatic scan reminder's action: the splash opens the scan's result.
 */
class AutoScanClickListener implements View.OnClickListener {
    final LocalNotificationActivity activity;
    final int position;

    AutoScanClickListener(LocalNotificationActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.startNotifySplash(3, "notice", position);
    }
}
