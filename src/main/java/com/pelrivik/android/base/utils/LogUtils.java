package com.pelrivik.android.base.utils;

import android.util.Log;

/** Writes one line to the Android log at the given priority. */
public class LogUtils {
    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message == null ? "null" : message);
    }
}
