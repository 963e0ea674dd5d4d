package com.android.pelrivik.statistics.event;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import bolts.ExecutorException;
import bolts.Task;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.IggAgent;
import com.syvitia.libs.statistics.ServerTimeInterceptor;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.utils.KvStore;

/**
 * Reports a session start (type 1) or end (type 2) together with its sub-session.
 */
public class SessionEvent extends NamedEvent {

    /**
     * A static start time for all sub-sessions (tracks start -> end session)
     */
    volatile static long subSessionStart = -1;

    /**
     * Elapsed realtime of the last sub-session end in this process, or -1 when unknown. Being
     * static, it is lost with the process, and SessionReportTask then falls back to wall-clock
     * time.
     */
    volatile static long lastSubEndElapsed = -1;

    /**
     * Runs session tasks one at a time, in the order they were started.
     */
    private static final Executor SESSION_EXECUTOR = Executors.newSingleThreadExecutor();

    private final long timestamp;
    private final int type;
    private final long sessionId;
    private final long subSessionId;
    private final long sessionDuration;
    private final long subSessionDuration;
    /**
     * Durations of 0 or less are left out of the payload. The timestamp is server time at
     * construction.
     */
    SessionEvent(int type, long sessionId, long sessionDuration, long subSessionId, long
            subSessionDuration) {
        this.type = type;
        this.sessionId = sessionId;
        this.sessionDuration = sessionDuration;
        this.subSessionId = subSessionId;
        this.subSessionDuration = subSessionDuration;
        this.timestamp = ServerTimeInterceptor.getServerTime();
    }

    private static void startSessionAsync(Context context, int type) {
        Application application = AppContext.getInstance().getApplication();
        SessionReportTask task = new SessionReportTask(application, type);
        // Exceptions from the task, whether it runs inline or not, are printed and never reach the
        // caller.
        try {
            // run inline if the executor rejected the task
            if (Task.call(task, SESSION_EXECUTOR).getError() instanceof ExecutorException) {
                task.call();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the current sub-session in the background
     */
    public static void sendEvents(Context context) {
        startSessionAsync(context, 2);
    }

    /**
     * Starts a session or sub-session in the background
     */
    public static void onSessionStart(Context context) {
        startSessionAsync(context, 1);
    }

    /**
     * Starts a new session and its first sub-session
     */
    static void startNewSession(Context context, long now, long elapsed) {
        // clear session vars
        KvStore.getInstance().remove("key_session_duration");
        // The session id is the start wall-clock time in ms. The duration cleared above restarts
        // from 0.
        KvStore.getInstance().putLong("key_session_id", now);

        // start the first sub-session
        long subId = startSubSession(context, now, elapsed);

        // report session start
        SessionEvent event = new SessionEvent(1, now, 0, subId, 0);
        IggAgent.getSharedInstance().track(event);
    }

    /**
     * Starts a new sub-session and returns its id
     */
    static long startSubSession(Context context, long now, long elapsed) {
        // clear persistent values
        KvStore.getInstance().remove("key_sub_end_time");

        // With the stored end time removed as well, a sub-session that never records an end makes
        // the next start open a new session.
        lastSubEndElapsed = -1;
        subSessionStart = elapsed;
        // assign a new sub-session id to use
        long subId = now + 1;
        // The sub-session id is start time + 1, so 5000 gives 5001 and never equals the id of the
        // session it opens.
        KvStore.getInstance().putLong("key_sub_session_id", subId);
        return subId;
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray event = new JsonArray();
        try {
            JsonObject json = new JsonObject();
            json.addProperty("event", "session");
            json.addProperty("type", type);
            if (sessionDuration > 0) {
                json.addProperty("session_duration", sessionDuration);
            }
            // Ids are sent as strings with the "_n1" suffix, so 5000 becomes "5000_n1".
            json.addProperty("session_id", sessionId + "_n1");
            if (subSessionDuration > 0) {
                json.addProperty("sub_session_duration", subSessionDuration);
            }
            json.addProperty("sub_session_id", subSessionId + "_n1");
            json.addProperty("timestamp", timestamp);
            event.add(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    @Override
    public String eventName() {
        return "session";
    }
}
