/*
 * Models session analytics events. Type 1 starts a sub-session and type 2 ends one, carrying the
 * sub-session length and the running total for the whole session. The lifecycle hooks submit a
 * SessionTask, which decides what to track. The state is split between persistent preferences
 * (session id, sub-session id, end time, accumulated duration) and two static elapsed-realtime
 * marks that last only as long as the process. A value of -1 in either mark means not known in
 * this process.
 */
package com.syvitia.libs.statistics.events;

import android.content.Context;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.DisabledEventReporter;
import com.syvitia.libs.statistics.IggAgent;
import com.syvitia.libs.statistics.ServerTimeInterceptor;

import common.general.device.app.core.DeviceInfo;
import lib.common.util.AppContextHelper;

/**
 * 会话事件：type 1 开始子会话，type 2 结束子会话并累计会话时长
 */

public class SessionEvent extends DisabledEventReporter {
    /**
     * elapsedRealtime at the start of the current sub-session. SessionTask resets it to -1 after
     * reading it on each end.
     */
    static volatile long sessionStartElapsed = -1;
    /**
     * elapsedRealtime at the last sub-session end. It is used instead of wall-clock time to
     * measure the gap when the process has not restarted.
     */
    static volatile long subSessionEndElapsed = -1;

    private final int type;
    private final long sessionId;
    private final long sessionDuration;
    private final long subSessionId;
    private final long subSessionDuration;
    /**
     * Server time fixed at construction, not at send time.
     */
    private final long timestamp;

    SessionEvent(final int type, final long sessionId, final long sessionDuration,
                 final long subSessionId, final long subSessionDuration) {
        this.type = type;
        this.sessionId = sessionId;
        this.sessionDuration = sessionDuration;
        this.subSessionId = subSessionId;
        this.subSessionDuration = subSessionDuration;
        this.timestamp = ServerTimeInterceptor.getServerTime();
    }

    public static void sendEvents(Context context) {
        Context appContext = AppContextHelper.getAppContext(context);
        // Type 2 ends the current sub-session.
        DeviceInfo.submit(new SessionTask(appContext, 2));
    }

    public static void onForeground(Context context) {
        Context appContext = AppContextHelper.getAppContext(context);
        // Type 1 either resumes the session or starts a new one.
        DeviceInfo.submit(new SessionTask(appContext, 1));
    }

    static void startSession(Context context, long timestamp, long elapsedRealtime) {
        // Clears the accumulated duration so the new session's total starts from 0.
        AdUtil.INSTANCE.removeCacheEntry(context, "sp_key_session_duration");

        AdUtil.putLongPref(context, "sp_key_session_id", timestamp);
        AdUtil.INSTANCE.removeCacheEntry(context, "sp_key_sub_end_time");
        subSessionEndElapsed = -1;

        sessionStartElapsed = elapsedRealtime;

        // The sub-session id is derived from the session id. Example: a session 5000 gets
        // sub-session 5001.
        long subSessionId = timestamp + 1;
        AdUtil.putLongPref(context, "sp_key_sub_session_id", subSessionId);

        IggAgent.getSharedInstance().track(new SessionEvent(1, timestamp, 0, subSessionId, 0));
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray payload = new JsonArray();
        try {
            JsonObject payloadEvent = new JsonObject();
            payloadEvent.addProperty("event", "session");
            payloadEvent.addProperty("type", type);
            // Durations of 0 are left out, so start events carry no duration fields.
            if (sessionDuration > 0) {
                payloadEvent.addProperty("session_duration", sessionDuration);
            }
            // Ids are sent as strings with a "_n1" suffix. Example: 5000 becomes "5000_n1".
            payloadEvent.addProperty("session_id", sessionId + "_n1");
            if (subSessionDuration > 0) {
                payloadEvent.addProperty("sub_session_duration", subSessionDuration);
            }
            payloadEvent.addProperty("sub_session_id", subSessionId + "_n1");
            payloadEvent.addProperty("timestamp", timestamp);
            payload.add(payloadEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload;
    }
}
