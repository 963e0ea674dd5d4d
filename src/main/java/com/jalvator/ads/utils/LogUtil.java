package com.jalvator.ads.utils;

import android.util.Log;

/**
 * Error log of the ad layer's utilities.
 */
public class LogUtil {
    public static void error(String msg, Throwable e) {
        Log.e("AdLog", msg, e);
    }
}
