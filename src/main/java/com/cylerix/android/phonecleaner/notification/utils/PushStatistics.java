/*
 * Thin static wrappers that send push show, click and failure events to StatisticsAgent and
 * key/value reports to AdReportUtil. reportSceneEvent renames events from a fixed set of names
 * whenever NotifyCompat's old-user push check holds.
 */
package com.cylerix.android.phonecleaner.notification.utils;

import com.android.skyunion.ad.AdReportUtil;
import com.android.pelrivik.statistics.StatisticsAgent;

import java.util.HashSet;
import java.util.Set;

public class PushStatistics {

    /**
     * These are the event names that get the ForOldUser suffix in reportSceneEvent. The set is
     * filled once in the static block and is only read afterwards.
     */
    private static final Set<String> sceneNames = new HashSet<>();

    static {
        // ForOldUser 的通知
        sceneNames.add("Cpu");
        sceneNames.add("Boost");
        sceneNames.add("Clean");
        sceneNames.add("Saver");
        sceneNames.add("Security");
        sceneNames.add("install1");
        sceneNames.add("uninstall");
    }

    public static void logPushShow(String scene) {
        StatisticsAgent.logEventParams("ON_Push_Show", new Object[]{"Scenes", scene});
    }

    public static void logPushClickByScene(String scene) {
        StatisticsAgent.logEventParams("ON_Push_Click", new Object[]{"Scenes", scene});
    }

    public static void logPushClick(String scene) {
        StatisticsAgent.logEventParams("ON_Push_Click", new Object[]{"Scenes", scene});
    }

    public static void reportEvent(String event, String scene, String deepLink) {
        AdReportUtil.reportKeyValues(event, scene, deepLink);
    }

    public static void logPushFail() {
        StatisticsAgent.logEvent("ON_Push_Fail");
    }

    public static void reportSimpleEvent(String eventName) {
        StatisticsAgent.logEvent(eventName);
    }

    /**
     * The suffix depends on eventName, not on scene, and is added only while shouldShowOldUserPush
     * is true. For example, ("home", "Clean") logs "CleanForOldUser", while ("home", "Other") is
     * logged unchanged.
     */
    public static void reportSceneEvent(String scene, String eventName) {
        if (sceneNames.contains(eventName)) {
            if (NotifyCompat.shouldShowOldUserPush()) {
                eventName = eventName + "ForOldUser";
                StatisticsAgent.logEventValue(scene, eventName);
            } else {
                StatisticsAgent.logEventValue(scene, eventName);
            }
        } else {
            StatisticsAgent.logEventValue(scene, eventName);
        }
    }
}
