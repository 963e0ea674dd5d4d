/*
 * Ignores both the auto-start check result and the dismissal, leaving NotificationListActivity
 * unchanged whichever callback arrives.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage;

import com.cylerix.android.phonecleaner.util.PermissionHelper;

class NotificationPermissionListener implements PermissionHelper.AutoStartCheckCallback {
    final NotificationListActivity activity;

    NotificationPermissionListener(NotificationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoStartChecked(boolean openSuccess) {
    }

    @Override
    public void onDismissed() {
    }
}
