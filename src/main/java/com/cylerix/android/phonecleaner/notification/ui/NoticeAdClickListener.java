/*
 * Starts the notify splash flow for the list position given at construction. It passes mode 3 when
 * the network is reachable and mode 0 when it is not, with the source tag "notice" in both cases.
 */
package com.cylerix.android.phonecleaner.notification.ui;

import android.view.View;

import com.android.skyunion.ad.AdReportUtil;

class NoticeAdClickListener implements View.OnClickListener {
    final LocalNotificationActivity activity;
    final int position;

    NoticeAdClickListener(LocalNotificationActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        if (AdReportUtil.isNetworkAvailable()) {
            activity.startNotifySplash(3, "notice", position);
        } else {
            activity.startNotifySplash(0, "notice", position);
        }
    }
}
