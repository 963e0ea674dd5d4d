package sdk.base.core;

import android.util.Log;

/**
 * The app's debug log: one line to logcat under a tag ("Logger" when none is given).
 */
public class Logger {

    public static void log(String msg) {
        log("Logger", msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }
}
