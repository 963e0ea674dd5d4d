package com.norsavia.license;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norsavia.AppSettings;

import java.util.concurrent.TimeUnit;

/**
 * The periodic licence check: an alarm (action com.norsavia.ACTION_ALARM_LICENSE_CHECK) every
 * update-ticket period; each run rechecks the licence once the SDK is up.
 */
public final class LicenseScheduler {
    public static final String ACTION = "com.norsavia.ACTION_ALARM_LICENSE_CHECK";

    private LicenseScheduler() {
    }

    public static void checkLicense(Context context, boolean sdkInitialized) {
        if (sdkInitialized) {
            LicenseManager.getInstance().refreshLicense();
        }
    }

    public static void schedule(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms == null) {
            return;
        }
        long period = TimeUnit.HOURS.toMillis(Math.max(1L, AppSettings.getInstance().getUpdateTicketPeriod()));
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        PendingIntent pending = PendingIntent.getBroadcast(context, 10, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarms.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + period, period, pending);
    }
}
