/*
 * On each ACTION_TIME_TICK broadcast, cancels two notifications when the day has changed. When
 * enough time has passed since the last push check and ticker use is enabled, it starts
 * TimeTickerService through KeepLiveService.
 */
package com.cylerix.android.phonecleaner.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import androidx.core.app.NotificationManagerCompat;

import com.android.skyunion.ad.AdReportUtil;
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager;
import com.cylerix.android.phonecleaner.notification.service.TimeTickerService;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.service.KeepLiveService;
import com.pelrivik.android.base.utils.KvStore;

public class TimeTickerReceiver extends BroadcastReceiver {

    public static boolean userEnabled = false;
    /**
     * Set when the class loads, so the first tick compares against that moment to detect a change
     * of day.
     */
    public static long lastTickTime = System.currentTimeMillis();
    public static long tickerIntervalMs = 1799 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            long currentTickTime = System.currentTimeMillis();
            // A tick just after midnight finds yesterday's lastTickTime, so notifications 1101 and
            // 1108 are cancelled once for the new day.
            boolean oneNewDay = !DateUtils.isToday(lastTickTime);
            // 如果跨天了则消息列表里的icon消息干掉一次
            if (oneNewDay) {
                NotificationManagerCompat.from(context).cancel(1101);
                NotificationManagerCompat.from(context).cancel(1108);
            }
            lastTickTime = currentTickTime;
            // Needs more than 1799000 ms (just under 30 minutes) since the last push check, plus
            // one of these: the in-memory flag, the stored USE_TIMETICKER flag, or both more than
            // a day past the active day time (held in seconds, so multiplied by 1000) and
            // FIRST_HOME still true. The last two are grouped because && binds tighter than ||.
            if (currentTickTime - NotificationUtils.getLastCheckPushTime() > 1799000L &&
                    (userEnabled || KvStore.getInstance().getBoolean("USE_TIMETICKER", false)
                            || currentTickTime - (NotificationUtils.getActiveDayTime() * 1000L) > DateUtils.DAY_IN_MILLIS && KvStore.getInstance().getBoolean("FIRST_HOME", true))) {
                // Storing the flag keeps ticker use enabled after a process restart resets
                // userEnabled to false.
                if (!userEnabled) {
                    userEnabled = true;
                    KvStore.getInstance().putBoolean("USE_TIMETICKER", true);
                }


                if (NotificationShowManager.getInstance().canShowToday() && AdReportUtil.isNetworkAvailable()) {
                    Intent intent2Checkpush = new Intent(context, TimeTickerService.class);
                    KeepLiveService.Companion.startService(context, intent2Checkpush);
                }
            }
        }
    }
}
