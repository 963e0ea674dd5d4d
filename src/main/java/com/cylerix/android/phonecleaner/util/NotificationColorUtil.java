package com.cylerix.android.phonecleaner.util;

/**
 * The notification colour adaptation under the name the notification manager uses: all of its
 * members are RemoteViewsUtil's.
 */
public class NotificationColorUtil extends RemoteViewsUtil {
}
