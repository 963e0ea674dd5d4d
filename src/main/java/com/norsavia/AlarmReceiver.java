package com.norsavia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import norsavia.core.AlarmIntentHandler;
import norsavia.core.LicenseAlarmReceiver;
import norsavia.core.LinStatisticsAlarmReceiver;
import norsavia.core.UpdateScheduler;

/**
 * The SDK's alarms: the automatic bases update, the licence check, popularity and statistics.
 * Each action is handed to its handler.
 */
public final class AlarmReceiver extends BroadcastReceiver {
    public static final String ACTION_AUTO_UPDATE = "com.norsavia.ACTION_ALARM_AUTO_UPDATE";
    private static final int AUTO_UPDATE_REQUEST = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_AUTO_UPDATE.equals(action)) {
            UpdateScheduler scheduler = UpdateScheduler.getInstance();
            synchronized (scheduler) {
                if (scheduler.contextRef == null) {
                    scheduler.contextRef = new java.lang.ref.WeakReference<>(context.getApplicationContext());
                }
            }
            scheduler.runPending(null);
        } else if ("com.norsavia.ACTION_ALARM_LICENSE_CHECK".equals(action)) {
            new LicenseAlarmReceiver().onReceive(context, intent);
        } else if ("com.norsavia.ACTION_ALARM_LIN_STATISTICS".equals(action)) {
            new LinStatisticsAlarmReceiver().handleIntent(context, intent);
        } else if (action != null) {
            new AlarmIntentHandler().handleIntent(context, intent);
        }
    }

    /** The receiver is declared and not switched off. */
    public static boolean isEnabled() {
        Context context = SdkBase.getContext();
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        ComponentName name = new ComponentName(context, AlarmReceiver.class);
        try {
            pm.getReceiverInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return pm.getComponentEnabledSetting(name) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    private static PendingIntent autoUpdateIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(ACTION_AUTO_UPDATE);
        return PendingIntent.getBroadcast(context, AUTO_UPDATE_REQUEST, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void scheduleAutoUpdate(Context context, long startMs, long periodMs) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            alarms.setInexactRepeating(AlarmManager.RTC, startMs, periodMs, autoUpdateIntent(context));
        }
    }

    public static void stopAlarms(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            alarms.cancel(autoUpdateIntent(context));
        }
    }
}
