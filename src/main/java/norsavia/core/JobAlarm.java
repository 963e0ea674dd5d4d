package norsavia.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The repeating alarm of a periodic job.
 */
public final class JobAlarm {
    private static PendingIntent pending(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, intent.getAction().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void schedule(Context context, long triggerAtMs, long intervalMs, Intent intent) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            alarms.setInexactRepeating(AlarmManager.RTC, triggerAtMs, intervalMs, pending(context, intent));
        }
    }

    public void cancel(Context context, Intent intent) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            alarms.cancel(pending(context, intent));
        }
    }
}
