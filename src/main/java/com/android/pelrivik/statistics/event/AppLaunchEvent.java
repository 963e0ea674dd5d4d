/*
 * Builds one "launch" record with the server time at creation, the device brand, an action string
 * and the reporter's common parameters. It gates that record on a three-hour window measured from
 * a time stored in KvStore. One static field holds the window start for every instance; it is
 * loaded lazily from storage and written back when buildEvent produces an object and again when a
 * send succeeds. Each successful send also tracks a permission-status event.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.BaseEventReporter;
import com.syvitia.libs.statistics.IggAgent;
import com.syvitia.libs.statistics.ServerTimeInterceptor;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.utils.KvStore;
import common.general.device.app.core.DeviceInfo;

/**
 * Reports the "launch" event, at most once every three hours.
 */
public class AppLaunchEvent extends JsonEvent {

    /**
     * Epoch millis of the last accepted launch, shared by all instances; 0 means the value has not
     * been read from KvStore yet, so a stored 0 is read again on every check.
     */
    private static long lastRunTime;
    /**
     * Taken when the instance is created, so buildPayload and buildEvent carry the same timestamp
     * however late they run.
     */
    private final long startTime = ServerTimeInterceptor.getServerTime();
    private String action;

    public static AppLaunchEvent newLaunchEvent() {
        // The action is set directly on the new instance; newLaunchEvent always uses "start",
        // withAction passes any string through, null included.
        AppLaunchEvent withEvent = new AppLaunchEvent();
        withEvent.action = "start";
        return withEvent;
    }

    public static AppLaunchEvent withAction(String action) {
        AppLaunchEvent withEvent = new AppLaunchEvent();
        withEvent.action = action;
        return withEvent;
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray event = new JsonArray();
        JsonObject json = new JsonObject();
        try {
            json.addProperty("timestamp", startTime);
            json.addProperty("brand", DeviceInfo.getBrand());
            json.addProperty("action", action);
            json.addProperty("event", "launch");
            BaseEventReporter.addCommonParams(AppContext.getInstance().getApplication(), json);
            event.add(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    @Override
    public JsonObject buildEvent() {
        if (lastRunTime == 0) {
            lastRunTime = KvStore.getInstance().getLong("KEY_LAST_RUN_EVENT_UPDATE_TIME", 0);
        }
        // The comparison is strict against 10,800,000 ms: with a stored time of 1,000,000,000,000,
        // a call at 1,000,010,800,000 is refused and one a millisecond later passes. If the clock
        // is set backwards the difference is negative, and the event stays blocked until the clock
        // catches up.
        long diff = System.currentTimeMillis() - lastRunTime;
        if (diff > 1000 * 60 * 60 * 3) {
            try {
                JsonObject json = new JsonObject();
                json.addProperty("timestamp", startTime);
                json.addProperty("brand", DeviceInfo.getBrand());
                json.addProperty("action", action);
                json.addProperty("event", "launch");
                BaseEventReporter.addCommonParams(AppContext.getInstance().getApplication(), json);
                // Recorded only after every property was added, so an exception above leaves the
                // window where it was and the method returns null.
                lastRunTime = System.currentTimeMillis();
                KvStore.getInstance().putLong("KEY_LAST_RUN_EVENT_UPDATE_TIME", lastRunTime);
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void saveEvent(Context context, String jsonPayload) {
    }

    @Override
    protected boolean shouldRetry() {
        return false;
    }

    @Override
    protected boolean canSend(Context context) {
        // No launch is sent while the agent's firstLaunch flag is set, however much time has
        // passed.
        if (IggAgent.firstLaunch) {
            return false;
        }
        if (lastRunTime == 0) {
            lastRunTime = KvStore.getInstance().getLong("KEY_LAST_RUN_EVENT_UPDATE_TIME", 0);
        }
        long diff = System.currentTimeMillis() - lastRunTime;
        // Unlike buildEvent, this check never moves the window; onSendSuccess does that.
        return diff > 1000 * 60 * 60 * 3;
    }

    @Override
    protected void onSendSuccess(Context context) {
        lastRunTime = System.currentTimeMillis();
        KvStore.getInstance().putLong("KEY_LAST_RUN_EVENT_UPDATE_TIME", lastRunTime);
        // Each accepted launch is followed by a fresh permission-status snapshot.
        PermissionStatusEvent.report();
    }
}
