/*
 * Tapping the view starts the notify splash flow with fixed mode 2, the "notice" tag and the list
 * position given at construction.
 */
package com.cylerix.android.phonecleaner.notification.ui;

import android.view.View;

class NoticeOptionClickListener implements View.OnClickListener {
    final LocalNotificationActivity activity;
    final int position;

    NoticeOptionClickListener(LocalNotificationActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.startNotifySplash(2, "notice", position);
    }
}
