/*
 * Reports an "interact_launch" statistics event at most once every 4 hours per user, or sooner
 * when the calendar day has changed. canSend decides this from the last success time stored under
 * a per-user key and marks that key as in flight. onSendSuccess clears the mark and stores the new
 * time, and saveEvent only clears the mark. On a day change a successful send also resets the
 * launch event's own throttle and tracks a new LaunchEvent.
 */
package com.syvitia.libs.statistics.events;

import android.content.Context;
import android.util.Log;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.BaseEventReporter;
import com.syvitia.libs.statistics.IggAgent;
import com.syvitia.libs.statistics.ServerTimeInterceptor;

import sdk.base.core.Logger;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Triggered conditions:
 * 1. 互动启动间隔 4 小时
 * 2. 当天第一次启动
 */
public class AppInteractEvent extends ThrottledEvent {
    /**
     * Set by canSend and read by onSendSuccess and saveEvent, so canSend must run first on the
     * same instance.
     */
    private String cacheKey;
    private boolean dayChanged;
    /**
     * Server time is captured once, at construction, so the payload carries creation time rather
     * than send time.
     */
    protected final String timestamp = String.valueOf(ServerTimeInterceptor.getServerTime());
    /**
     * DUID 是否为空
     */
    public static volatile boolean duidEmpty = false;

    public static AppInteractEvent create() {
        // Returns null during the first launch, so callers must check for null before tracking.
        return IggAgent.firstLaunch ? null : new AppInteractEvent();
    }

    public static void sendEvents(Context context) {
        // Deleting the stored time makes the next canSend read 0, which passes the 4-hour check at
        // once.
        AdUtil.INSTANCE.removeCacheEntry(context, "SA_INTERACT_TIME_" + IggAgent.getUserId(context));
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray payload = new JsonArray();
        try {
            JsonObject payloadEvent = new JsonObject();
            payloadEvent.addProperty("event", "interact_launch");
            BaseEventReporter.addCommonParams(context, payloadEvent);
            payloadEvent.addProperty("timestamp", timestamp);
            payload.add(payloadEvent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return payload;
    }

    @Override
    protected boolean canSend(Context context) {
        // Sets the shared duidEmpty flag so other code can see why the event was held back.
        if (isDeviceIdEmpty(context)) {
            Log.e("AppInteractLaunchEvent", "isDuidEmpty");
            duidEmpty = true;
            return false;
        }
        // 上报间隔至少是 4 小时
        String cacheKey = "SA_INTERACT_TIME_" + IggAgent.getUserId(context);
        if (isRecorded(cacheKey)) {
            // job 还没执行完
            return false;
        }
        // 开始准备发送
        this.cacheKey = cacheKey;
        long curTime = System.currentTimeMillis();
        long recordTime = AdUtil.getLongPref(context, cacheKey, 0);
        // 14400000 ms is 4 hours. Math.abs also lets a clock set backwards by 4 hours or more
        // count as elapsed. A missing record reads as 0, so the first check always passes.
        if (Math.abs(curTime - recordTime) >= 14400000L) {
            addRecordedKey(cacheKey);
            return true;
        }
        // 间隔未满 4 小时
        // 检查天是否相同
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        format.setTimeZone(IggAgent.getSharedInstance().getTimeZone());
        // Example: last sent at 22:00 and now 01:00 the next day is only 3 hours, but the two date
        // strings differ, so the event is still sent.
        String firstTime = format.format(curTime);
        String save = format.format(recordTime);
        if (!firstTime.equalsIgnoreCase(save)) {
            // 跨天
            // 1. 发送事件
            addRecordedKey(cacheKey);
            dayChanged = true;
            Logger.log("AppInteractLaunchEvent", " day changed");
            return true;
        }
        return false;
    }

    @Override
    protected void onSendSuccess(Context context) {
        removeRecordedKey(cacheKey);
        AdUtil.putLongPref(context, cacheKey, System.currentTimeMillis());
        if (dayChanged) {
            IggAgent agent = IggAgent.getSharedInstance();
            // Removing the launch key first makes the new LaunchEvent's canSend see no last time,
            // so it passes its 3-hour interval.
            LaunchEvent.sendEvents(context);
            agent.track(new LaunchEvent());
        }
    }

    @Override
    public void saveEvent(Context context, String cacheData) {
        // Only releases the in-flight mark and keeps the old time, so a later canSend may try
        // again.
        removeRecordedKey(cacheKey);
    }
}
