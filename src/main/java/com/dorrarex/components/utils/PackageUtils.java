package com.dorrarex.components.utils;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import norsavia.core.PackageQueryResult;

/**
 * Finds the app in the foreground through usage statistics; without usage access it answers
 * null, and accessibility events are used instead.
 */
public final class PackageUtils {
    private static volatile boolean accessibilityMode;

    private PackageUtils() {
    }

    /** Picks the source: usage statistics when granted, accessibility events otherwise. */
    public static void init(Context context) {
        accessibilityMode = !norsavia.core.UsageAccessMonitor.hasUsageStatsPermission(context);
    }

    public static boolean isAccessibilityMode() {
        return accessibilityMode;
    }

    /** The app that last came to the foreground in the past minute, or null. */
    public static PackageQueryResult getForegroundPackage(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(now - 60000L, now);
        String last = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                last = event.getPackageName();
            }
        }
        if (last == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(last, 0);
            return new PackageQueryResult(last, info.sourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageQueryResult(last, "");
        }
    }
}
