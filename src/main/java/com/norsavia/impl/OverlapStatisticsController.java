package com.norsavia.impl;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import norsavia.core.OverlapDetector;

/**
 * Watches windows drawn over the app (overlay attacks): what came to the front last, the
 * detector waiting for its delay, and how often a detection may be reported.
 */
public final class OverlapStatisticsController {
    /** What was in front when the app lost focus. */
    public enum State {
        ThisPackage,
        OtherPackage,
        UnknownPackage,
        LauncherPackage,
        RecentPackage
    }

    private static final Set<String> EXCLUDED_PACKAGES = new HashSet<>();
    private static volatile boolean statisticsEnabled;

    private final Context context;
    private volatile State lastState = State.ThisPackage;
    private volatile String lastPackageName;
    private volatile boolean overlapDetected;
    private volatile OverlapDetector pendingDetector;
    private volatile Timer timer;
    private volatile long lastReportTime;
    private volatile int throttledReports;

    public OverlapStatisticsController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Context getContext(OverlapStatisticsController controller) {
        return controller.context;
    }

    public static State getLastState(OverlapStatisticsController controller) {
        return controller.lastState;
    }

    public static void setLastState(OverlapStatisticsController controller, State state) {
        controller.lastState = state;
    }

    public static String getLastPackageName(OverlapStatisticsController controller) {
        return controller.lastPackageName;
    }

    public static void setLastPackage(OverlapStatisticsController controller, String packageName) {
        controller.lastPackageName = packageName;
    }

    public static Set<String> getExcludedPackages() {
        return Collections.unmodifiableSet(EXCLUDED_PACKAGES);
    }

    public static boolean isStatisticsEnabled() {
        return statisticsEnabled;
    }

    public static void setStatisticsEnabled(boolean enabled) {
        statisticsEnabled = enabled;
    }

    public static boolean isOverlapDetected(OverlapStatisticsController controller) {
        return controller.overlapDetected;
    }

    public static void setOverlapDetected(OverlapStatisticsController controller, boolean detected) {
        controller.overlapDetected = detected;
        if (detected) {
            controller.lastReportTime = System.currentTimeMillis();
        }
    }

    public static OverlapDetector getPendingDetector(OverlapStatisticsController controller) {
        return controller.pendingDetector;
    }

    public static void setPendingDetector(OverlapStatisticsController controller, OverlapDetector detector) {
        controller.pendingDetector = detector;
    }

    public static Timer getTimer(OverlapStatisticsController controller) {
        return controller.timer;
    }

    public static void setTimer(OverlapStatisticsController controller, Timer timer) {
        controller.timer = timer;
    }

    public static long getLastReportTime(OverlapStatisticsController controller) {
        return controller.lastReportTime;
    }

    /** At most one report a minute. */
    public static long getReportInterval() {
        return TimeUnit.MINUTES.toMillis(1);
    }

    public static void onReportThrottled(OverlapStatisticsController controller) {
        controller.throttledReports++;
    }

    /** How long an overlap must stay before it is checked. */
    public static long getCheckDelay() {
        return 500L;
    }
}
