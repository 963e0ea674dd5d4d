package com.pelrivik.android.base.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The app's log switch and the text of an exception for its logs. */
public class L {
    private static boolean enabled;

    /** Logging is on when the process is debuggable (android.util.Log answers for the tag). */
    public static void init() {
        enabled = Log.isLoggable("PhoneCleaner", Log.DEBUG);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getExceptionLog(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
