package com.cylerix.android.phonecleaner.notification.utils;

import android.content.Context;
import android.text.format.Formatter;

import com.cylerix.android.phonecleaner.util.AppUtils;
import com.pelrivik.android.base.utils.KvStore;

/**
 * The stored figures that the resident notifications' texts read (times in seconds, the last
 * junk scan's size), and the show marks: each kind of notification starts its own cooldown when
 * it is shown, the same one its pop-up starts.
 */
public final class NotifyPrefs {
    private NotifyPrefs() {
    }

    /** When the app was first installed, in seconds. */
    public static long getFirstOpenTime() {
        return AppUtils.getAppFirstInstallTime() / 1000L;
    }

    /** When junk was last cleaned, in seconds; 0 when junk is waiting or it never was. */
    public static long getLastCleanTime() {
        return KvStore.getInstance().getLong("last_clean_trash_time", 0L) / 1000L;
    }

    /** The junk found by the last scan, in bytes. */
    public static long getJunkSize() {
        return KvStore.getInstance().getLong("scan_result_size", 0L);
    }

    public static String formatSize(Context context, long size) {
        return Formatter.formatShortFileSize(context, size);
    }

    public static void onJunkNotifyShown() {
        NotificationUtils.saveCpuCdTime();
    }

    public static void onRamNotifyShown() {
        NotificationUtils.saveBoostCd2Time();
    }

    public static void onBoostNotifyShown() {
        NotificationUtils.saveBoostCdTime();
    }

    public static void onBatteryNotifyShown() {
        NotificationUtils.saveBatteryCdTime();
    }

    public static void onRiskNotifyShown() {
        NotificationUtils.saveCleanCdTime();
    }

    public static void onStopNotifyShown() {
        NotificationUtils.saveSecurityCdTime();
    }
}
