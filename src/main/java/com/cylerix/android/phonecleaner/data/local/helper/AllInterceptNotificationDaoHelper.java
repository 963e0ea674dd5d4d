package com.cylerix.android.phonecleaner.data.local.helper;

/**
 * The notifications that are intercepted while every notification is held back (game
 * acceleration): stored in NOTIFICATION_INFO under their own source type.
 */
public class AllInterceptNotificationDaoHelper extends NotificationDaoHelper {
    @Override
    protected int getSourceType() {
        return 1;
    }
}
