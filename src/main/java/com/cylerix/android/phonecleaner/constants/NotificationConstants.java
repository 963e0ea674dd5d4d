package com.cylerix.android.phonecleaner.constants;

public class NotificationConstants {
    /** The ids of the app's own notifications, which a reposted notification must not take. */
    public static final int[] AD_NOTIFY_IDS = {100, 1101, 2101, 1000000, 1000001, 1000003, 1000004};
}
