package norsavia.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * When a periodic job last sent and last tried, kept in the app's preferences, and the alarm
 * intent that runs it.
 */
public final class JobTimestamps {
    private final SharedPreferences prefs;
    private final String action;

    JobTimestamps(Context context, String action) {
        this.prefs = context.getSharedPreferences("sdk_jobs", Context.MODE_PRIVATE);
        this.action = action;
    }

    public long getLastSendTime() {
        return prefs.getLong(action + ".sent", 0L);
    }

    public long getLastAttemptTime() {
        return prefs.getLong(action + ".attempt", 0L);
    }

    void markAttempt(long time, boolean sent) {
        SharedPreferences.Editor editor = prefs.edit().putLong(action + ".attempt", time);
        if (sent) {
            editor.putLong(action + ".sent", time);
        }
        editor.apply();
    }

    public Intent createIntent(Context context) {
        return new Intent(action).setPackage(context.getPackageName());
    }
}
