/*
 * Static push-eligibility checks based on device brand, Android SDK level and the time since the
 * stored active-day time. The class also holds two public mutable flags as shared static state.
 */
package com.cylerix.android.phonecleaner.notification.utils;

import android.os.Build;

import com.pelrivik.android.base.utils.DeviceUtils;

/**
 * 通知兼容
 */
public class NotifyCompat {
    public static boolean pushEnabled = false;
    public static boolean oldUserPushShown = false;


    public static boolean shouldShowOldUserPush() {
        boolean isXiaomi = DeviceUtils.isXiaomiDevice();
        if (!isXiaomi && Build.VERSION.SDK_INT < 31) {
            // 目前只加小米和 Android12 及以上机型
            return false;
        }
        String brand = Build.BRAND;
        brand = brand.toLowerCase();
        // The elapsed time is measured in seconds, so it is compared with 86400, one day. For
        // example, now at 200000 s minus a stored 100000 s gives 100000, which is over 86400, so
        // the result is true.
        boolean isUserMoreThanOneDay = System.currentTimeMillis() / 1000 - NotificationUtils.getActiveDayTime() > 24 * 60 * 60;
        return isUserMoreThanOneDay && (DeviceUtils.isXiaomiDevice() || brand.contains("lge") || Build.VERSION.SDK_INT >= 31);
    }

    public static boolean isLegacyNotifyAllowed() {
        return DeviceUtils.isXiaomiDevice() || Build.VERSION.SDK_INT < 29;
    }
}
