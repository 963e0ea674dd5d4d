/*
 * Reports a "launch" event when at least 3 hours have passed since the last successful send for
 * the current user. The time is kept in a per-user preference key. canSend marks the key as in
 * flight through the shared set in ThrottledEvent, which stops a second instance from passing
 * while the first is pending. onSendSuccess clears the mark and stores the time, and saveEvent
 * only clears it.
 */
package com.syvitia.libs.statistics.events;

import android.content.Context;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.BaseEventReporter;
import com.syvitia.libs.statistics.IggAgent;
import com.syvitia.libs.statistics.ServerTimeInterceptor;

/**
 * 触发条件：距离上次不少于 180 分钟
 */
public class LaunchEvent extends ThrottledEvent {
    /**
     * 两次启动间隔时间
     */
    public int intervalMillis = 3 * 3600 * 1000;

    private String cacheKey;

    public static LaunchEvent create() {
        return IggAgent.firstLaunch ? null : new LaunchEvent();
    }

    public static void sendEvents(Context context) {
        String key = "SA_RECORD_DAY_TIME_1_" + IggAgent.getUserId(context);
        // Clearing the stored time forces the next canSend to pass, since elapsed is then measured
        // from 0.
        AdUtil.INSTANCE.removeCacheEntry(context, key);
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray payload = new JsonArray();
        try {
            JsonObject payloadEvent = new JsonObject();
            payloadEvent.addProperty("event", "launch");
            BaseEventReporter.addCommonParams(context, payloadEvent);
            payloadEvent.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
            payload.add(payloadEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload;
    }

    @Override
    protected boolean canSend(Context context) {
        if (isDeviceIdEmpty(context)) {
            return false;
        }
        String cacheKey = "SA_RECORD_DAY_TIME_1_" + IggAgent.getUserId(context);
        if (isRecorded(cacheKey)) {
            // job 还没执行完
            return false;
        }
        this.cacheKey = cacheKey;
        long fileLastTime = AdUtil.getLongPref(context, this.cacheKey, 0);
        long elapsedMillis = System.currentTimeMillis() - fileLastTime;
        // Math.abs means a clock moved back by 3 hours or more also triggers a send.
        boolean send = Math.abs(elapsedMillis) >= intervalMillis;
        if (send) {
            addRecordedKey(cacheKey);
        }
        return send;
    }

    @Override
    protected void onSendSuccess(Context context) {
        removeRecordedKey(cacheKey);
        AdUtil.putLongPref(context, cacheKey, System.currentTimeMillis());
    }

    @Override
    public void saveEvent(Context context, String cacheData) {
        // Releases the mark without storing a time, so the throttle window is not restarted.
        removeRecordedKey(cacheKey);
    }
}
