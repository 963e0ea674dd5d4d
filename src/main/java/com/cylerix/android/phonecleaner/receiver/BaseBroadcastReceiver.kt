/*
 * Gives subclasses two AlarmManager helpers that target AlarmReceiver with a caller-chosen action:
 * one sets an exact wake-up alarm and the other cancels it. Both build the PendingIntent with
 * request code 0 and the same component and action, so the cancel matches the alarm the set
 * created.
 */
package com.cylerix.android.phonecleaner.receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.pelrivik.android.base.AppContext

abstract class BaseBroadcastReceiver : BroadcastReceiver() {
    /**
     * triggerAt is wall-clock milliseconds for RTC_WAKEUP, and the alarm may fire during idle. On
     * Android 12 and later, without exact-alarm permission, nothing is set. A repeat call with the
     * same action replaces the earlier alarm.
     */
    protected fun scheduleAlarm(context: Context?, triggerAt: Long, action: String) {
        try {
            val ctx = context ?: AppContext.getInstance().context
            val intent = Intent(ctx, AlarmReceiver::class.java)
            intent.action = action
            val broadcast = PendingIntent.getBroadcast(
                ctx,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val alarmManager = ctx?.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            if (alarmManager != null) {
                val canSet = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    alarmManager.canScheduleExactAlarms()
                } else true
                if (canSet) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, broadcast)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Despite its name, this overload cancels. The rebuilt PendingIntent matches the stored one
     * because flags do not count in the comparison.
     */
    protected fun scheduleAlarm(context: Context?, action: String) {
        try {
            val ctx = context ?: AppContext.getInstance().context
            val alarmManager = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(
                PendingIntent.getBroadcast(
                    ctx,
                    0,
                    Intent(ctx, AlarmReceiver::class.java).setAction(action),
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
