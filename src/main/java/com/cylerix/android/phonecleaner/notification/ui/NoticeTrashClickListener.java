/*
 * Starts the notify splash flow with the host intent's package name. It uses mode 15 when a
 * positive trash size was passed and mode 16 otherwise.
 */
package com.cylerix.android.phonecleaner.notification.ui;

import android.view.View;

class NoticeTrashClickListener implements View.OnClickListener {
    final LocalNotificationActivity activity;
    final int position;

    NoticeTrashClickListener(LocalNotificationActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String pkgName = activity.getIntent().getStringExtra("packageName");
        // A missing "trashSize" extra defaults to 0 and so selects mode 16; the package name
        // passed on may be null.
        if (activity.getIntent().getLongExtra("trashSize", 0) > 0) {
            activity.startNotifySplashWithFrom(15, pkgName, "notice", position);
        } else {
            activity.startNotifySplashWithFrom(16, pkgName, "notice", position);
        }
    }
}
