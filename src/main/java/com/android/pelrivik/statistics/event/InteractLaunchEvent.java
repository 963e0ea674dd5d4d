/*
 * Builds an "interact_launch" record with the server time at creation, the brand, an action and
 * the common parameters, either as an array or as a bare object. Sending is throttled in memory by
 * the static lastRunTime against StatsConfig.throttleInterval. canSend claims the slot by stamping
 * the current time before the send happens, and saveEvent clears it. Nothing is persisted, so in
 * each new process lastRunTime starts at 0 and the first check passes unless the first-launch flag
 * is set.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.android.pelrivik.statistics.StatsConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.BaseEventReporter;
import com.syvitia.libs.statistics.IggAgent;
import com.syvitia.libs.statistics.ServerTimeInterceptor;
import com.pelrivik.android.base.AppContext;
import common.general.device.app.core.DeviceInfo;

/**
 * Reports the "interact_launch" event, throttled by {@link StatsConfig#throttleInterval}.
 */
public class InteractLaunchEvent extends JsonEvent {
    /**
     * Package-private and static, so it is shared by all instances; 0 means no send has been
     * claimed in this process.
     */
    static long lastRunTime;
    private final long startTime = ServerTimeInterceptor.getServerTime();
    private String action;

    public static InteractLaunchEvent newLaunchEvent() {
        InteractLaunchEvent withEvent = new InteractLaunchEvent();
        withEvent.action = "start";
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
            json.addProperty("event", "interact_launch");
            BaseEventReporter.addCommonParams(AppContext.getInstance().getApplication(), json);
            event.add(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    @Override
    public JsonObject buildEvent() {
        try {
            JsonObject json = new JsonObject();
            json.addProperty("timestamp", startTime);
            json.addProperty("brand", DeviceInfo.getBrand());
            json.addProperty("action", action);
            json.addProperty("event", "interact_launch");
            BaseEventReporter.addCommonParams(AppContext.getInstance().getApplication(), json);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned only when building threw; this method has no throttle check of its own.
        return null;
    }

    @Override
    public void saveEvent(Context context, String jsonPayload) {
        // Setting it to 0 makes the next canSend difference the full current epoch millis, which
        // exceeds any realistic interval, so the next attempt passes.
        lastRunTime = 0;
    }

    @Override
    protected boolean shouldRetry() {
        return false;
    }

    @Override
    protected boolean canSend(Context context) {
        if (IggAgent.firstLaunch) {
            return false;
        }
        long diff = System.currentTimeMillis() - lastRunTime;
        if (diff > StatsConfig.throttleInterval) {
            // Stamped at the check rather than on success, so when two events are checked within
            // one interval only the first gets through, whatever happens to its send.
            lastRunTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    @Override
    protected void onSendSuccess(Context context) {
    }
}
