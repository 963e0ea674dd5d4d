package com.cylerix.android.phonecleaner.notification.ui;

import android.view.View;

/**
 * The saver reminder's action: the splash opens the battery saver.
 */
class SaverClickListener implements View.OnClickListener {
    final LocalNotificationActivity activity;
    final int position;

    SaverClickListener(LocalNotificationActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.startNotifySplashWithFrom(5, "battery_saver", "notice", position);
    }
}
