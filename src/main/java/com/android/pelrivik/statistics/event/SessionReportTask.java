package com.android.pelrivik.statistics.event;

import android.content.Context;
import android.os.SystemClock;

import com.syvitia.libs.statistics.IggAgent;
import com.pelrivik.android.base.utils.KvStore;

import java.util.concurrent.Callable;

/**
 * Records a session start or end.
 * <p>
 * - A start within 30 minutes of the last sub-session end continues the stored session with a new
 * sub-session; otherwise a new session is started.
 * <p>
 * - An end adds the sub-session's elapsed time to the stored session duration. When no matching
 * start is known, a duration of 1 is reported.
 */
public final class SessionReportTask implements Callable<Void> {

    private final Context context;

    // 1 starts a session, 2 ends it
    private final int type;

    public SessionReportTask(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public Void call() throws Exception {
        // Wall-clock time is stored and used for ids. Elapsed realtime measures durations, because
        // clock changes do not move it.
        long current = System.currentTimeMillis();
        long elapsed = SystemClock.elapsedRealtime();
        if (1 == type) {
            long lastSubEnd = KvStore.getInstance().getLong("key_sub_end_time", -1L);
            // No stored end time means no sub-session has ended since the last start. This
            // includes a process that died mid-sub-session, so a new session begins.
            if (-1L == lastSubEnd) {
                SessionEvent.startNewSession(context, current, elapsed);
            } else {
                // prefer elapsed time when the last end was recorded by this process
                long subEndDuration = SessionEvent.lastSubEndElapsed != -1 ?
                        elapsed - SessionEvent.lastSubEndElapsed :
                        current - lastSubEnd;
                // The threshold is 30 * 60 * 1000 = 1,800,000 ms. Math.abs also treats a negative
                // gap, such as after the wall clock moved back, as a break.
                if (Math.abs(subEndDuration) > 30 * 60 * 1000) {
                    SessionEvent.startNewSession(context, current, elapsed);
                } else {
                    long mainSessionId = KvStore.getInstance().getLong("key_session_id", -1L);
                    if (-1L == mainSessionId) {
                        SessionEvent.startNewSession(context, current, elapsed);
                    } else {
                        long subId = SessionEvent.startSubSession(context, current, elapsed);
                        // report session start
                        SessionEvent event = new SessionEvent(1, mainSessionId,
                                0, subId, 0);
                        IggAgent.getSharedInstance().track(event);
                    }
                }
            }
        } else {
            // Record the end first so the next start can measure the gap, even when this end takes
            // the fallback report.
            KvStore.getInstance().putLong("key_sub_end_time", current);
            SessionEvent.lastSubEndElapsed = elapsed;

            long sessionId = KvStore.getInstance().getLong("key_session_id", -1L);
            long subSessionId = KvStore.getInstance().getLong("key_sub_session_id", -1L);
            long start = SessionEvent.subSessionStart;
            // Consuming the start means a second end without a new start takes the fallback path.
            SessionEvent.subSessionStart = -1;
            if (sessionId == -1 || subSessionId == -1) {
                start = -1;
            }

            // Fallback ids come from the current time: at 5000 ms the session id is 5000 and the
            // sub-session id 5001, and both durations are 1.
            if (start == -1) {
                KvStore.getInstance().putLong("key_session_duration", 1);
                // report session end
                SessionEvent event = new SessionEvent(2, current, 1,
                        current + 1, 1);
                IggAgent.getSharedInstance().track(event);
            } else {
                long subSessionDuration = (elapsed - start);
                // Durations of zero or less are dropped from the payload, so the smallest reported
                // duration is 1 ms.
                if (subSessionDuration <= 0) {
                    subSessionDuration = 1;
                }
                long sessionDuration = KvStore.getInstance().getLong("key_session_duration", 0)
                        + subSessionDuration;
                KvStore.getInstance().putLong("key_session_duration", sessionDuration);

                // report session end
                SessionEvent event = new SessionEvent(2, sessionId,
                        sessionDuration, subSessionId, subSessionDuration);
                IggAgent.getSharedInstance().track(event);
            }
        }
        return null;
    }

}
