package com.jalvator.ads.common.util;

import android.content.Context;

/**
 * The app's version name, "" when it cannot be read.
 */
public class AppVersionUtil {
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
