package com.pelrivik.android.base.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a background service alive: a repeating alarm starts it again every interval, and each
 * start also starts the keeper services registered for it.
 */
public final class DaemonHelper {
    /** Keep-alive switched off: nothing is started. */
    public static boolean disabled;
    /** initialize has run. */
    public static boolean enabled;
    private static Context context;
    private static final Map<Class<?>, String> keepers = new HashMap<>();

    private DaemonHelper() {
    }

    public static void initialize(Context ctx, Class<?> serviceClass, int intervalMillis) {
        context = ctx.getApplicationContext();
        enabled = true;
        try {
            PendingIntent pi = PendingIntent.getService(context, serviceClass.getName().hashCode(),
                    new Intent(context, serviceClass), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalMillis,
                    intervalMillis, pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerKeeper(Class<?> serviceClass, String keeperClassName) {
        keepers.put(serviceClass, keeperClassName);
    }

    public static void startService(Class<?> serviceClass, String reason) {
        if (disabled || context == null) {
            return;
        }
        try {
            context.startService(new Intent(context, serviceClass));
            String keeper = keepers.get(serviceClass);
            if (keeper != null) {
                context.startService(new Intent().setClassName(context, keeper));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
