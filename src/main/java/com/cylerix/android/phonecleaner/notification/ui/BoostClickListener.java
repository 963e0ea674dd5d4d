package com.cylerix.android.phonecleaner.notification.ui;

import android.view.View;

/**
 * The boost reminder's action: the splash opens the phone boost.
 */
class BoostClickListener implements View.OnClickListener {
    final LocalNotificationActivity activity;
    final int position;

    BoostClickListener(LocalNotificationActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.startNotifySplashWithFrom(1, "phone_boost", "notice", position);
    }
}
