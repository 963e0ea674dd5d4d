package com.jalvator.ads.admanager.log;

import android.util.Log;

/**
 * Log of the ad layer under the "AdLog" tag; a given tag is put in front of the message.
 * Debug lines are written only while debug logging is on.
 */
public class AdLog {
    private static final String TAG = "AdLog";
    private static volatile boolean showDLog = false;

    public static void setShowDLog(boolean show) {
        showDLog = show;
    }

    public static boolean isShowDLog() {
        return showDLog;
    }

    public static void d(String msg) {
        if (showDLog) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (showDLog) {
            Log.d(TAG, tag + " " + msg);
        }
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }
}
