/*
 * Starts the notify splash flow for its list position, passing mode 14 or mode 13 depending on the
 * host intent's "isMonth" flag.
 */
package com.cylerix.android.phonecleaner.notification.ui;

import android.view.View;

class NoticeMonthClickListener implements View.OnClickListener {
    final LocalNotificationActivity activity;
    final int position;

    NoticeMonthClickListener(LocalNotificationActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A missing "isMonth" extra reads as false, so the mode-13 branch is taken.
        boolean isOver30Day = activity.getIntent().getBooleanExtra("isMonth", false);
        if (isOver30Day) {//30天
            activity.startNotifySplash(14, "notice", position);
        } else {
            activity.startNotifySplash(13, "notice", position);
        }
    }
}
