/*
 * Runs one session transition, either start (type 1) or end (any other type), and tracks the
 * matching SessionEvent. A start resumes the stored session when the last end was at most 30
 * minutes ago and otherwise begins a new one. An end records the end time and reports the
 * sub-session length, adding it to the stored session total. It reads and writes the static marks
 * in SessionEvent along with the preferences, so the order of start and end calls decides the
 * reported durations.
 */
package com.syvitia.libs.statistics.events;

import android.content.Context;
import android.os.SystemClock;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.syvitia.libs.statistics.IggAgent;

import java.util.concurrent.Callable;

public final class SessionTask implements Callable {

    private final Context context;
    private final int type;

    public SessionTask(final Context context, final int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public Object call() throws Exception {
        final long timestamp = System.currentTimeMillis();
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        if (1 == type) {
            // launch
            // 检查超时
            final long subSessionEndTime = AdUtil.getLongPref(context, "sp_key_sub_end_time", -1L);
            // No stored end time means no earlier sub-session has ended, so a fresh session is
            // started.
            if (-1L == subSessionEndTime) {
                SessionEvent.startSession(context, timestamp, elapsedRealtime);
            } else {
                long duration;
                // Prefer the monotonic clock within the same process. After a restart the mark is
                // -1, so the stored wall-clock end time is used instead.
                if (SessionEvent.subSessionEndElapsed != -1L) {
                    duration = elapsedRealtime - SessionEvent.subSessionEndElapsed;
                } else {
                    duration = timestamp - subSessionEndTime;
                }
                // 30 * 60 * 1000 = 1,800,000 ms. Example: an end 10 minutes ago resumes the
                // session, and one 31 minutes ago starts a new one.
                if (Math.abs(duration) > 30 * 60 * 1000) {
                    // 超时，开始新 session
                    SessionEvent.startSession(context, timestamp, elapsedRealtime);
                } else {
                    long sessionId = AdUtil.getLongPref(context, "sp_key_session_id", -1L);
                    if (-1L == sessionId) {
                        SessionEvent.startSession(context, timestamp, elapsedRealtime);
                    } else {
                        // Resuming keeps the session id and accumulated duration but opens a new
                        // sub-session, whose id is now + 1.
                        AdUtil.INSTANCE.removeCacheEntry(context, "sp_key_sub_end_time");
                        SessionEvent.subSessionEndElapsed = -1L;
                        SessionEvent.sessionStartElapsed = elapsedRealtime;

                        long subSessionId = timestamp + 1;
                        AdUtil.putLongPref(context, "sp_key_sub_session_id", subSessionId);
                        IggAgent.getSharedInstance().track(new SessionEvent(1, sessionId, 0, subSessionId, 0));
                    }
                }
            }
        } else {
            // home
            AdUtil.putLongPref(context, "sp_key_sub_end_time", timestamp);
            SessionEvent.subSessionEndElapsed = elapsedRealtime;

            long sessionId = AdUtil.getLongPref(context, "sp_key_session_id", -1L);
            long subSessionId = AdUtil.getLongPref(context, "sp_key_sub_session_id", -1L);
            long startElapsed = SessionEvent.sessionStartElapsed;
            // Reset after reading, so a second end with no start in between falls into the
            // fallback below.
            SessionEvent.sessionStartElapsed = -1L;

            // Without stored ids there is no session to report against.
            if (-1L == sessionId || -1L == subSessionId) {
                startElapsed = -1L;
            }

            if (startElapsed == -1L) {
                // 因某些情况启动没有触发，因此按上传一秒处理
                AdUtil.putLongPref(context, "sp_key_session_duration", 1);
                // Fallback: a stand-alone event whose session id is now, sub-session id is now +
                // 1, and both durations are 1. The stored total is overwritten with 1.
                IggAgent.getSharedInstance().track(new SessionEvent(2, timestamp, 1, timestamp + 1, 1));
            } else {
                long duration = elapsedRealtime - startElapsed;
                // Guards against a zero or negative difference, keeping every reported length at 1
                // or more.
                if (duration <= 0) {
                    duration = 1;
                }
                // 会话时长
                long sessionDuration = duration + AdUtil.getLongPref(context, "sp_key_session_duration", 0);
                AdUtil.putLongPref(context, "sp_key_session_duration", sessionDuration);
                IggAgent.getSharedInstance().track(new SessionEvent(2, sessionId, sessionDuration, subSessionId,
                        duration));
            }
        }
        return null;
    }
}
