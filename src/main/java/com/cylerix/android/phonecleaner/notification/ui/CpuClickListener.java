package com.cylerix.android.phonecleaner.notification.ui;

import android.view.View;

/**
 * The CPU reminder's action: the splash opens the CPU cooler.
 */
class CpuClickListener implements View.OnClickListener {
    final LocalNotificationActivity activity;
    final int position;

    CpuClickListener(LocalNotificationActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.startNotifySplashWithFrom(11, "cpu_cooler", "notice", position);
    }
}
