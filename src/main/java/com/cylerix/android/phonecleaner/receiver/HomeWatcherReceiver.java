/*
 * Watches ACTION_CLOSE_SYSTEM_DIALOGS to tell when the user presses Home or opens recent apps or a
 * full-screen gesture, and reacts by closing permission overlays and notification activities.
 * register installs one shared receiver; onReceive tears the UI down and schedules checkRunnable
 * on the AppContext handler, at once for Home and after 5 seconds for recents. checkRunnable
 * starts TimeTickerService through KeepLiveService only when several time limits allow it, with
 * lastTriggerTime holding the previous start.
 */
package com.cylerix.android.phonecleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.android.skyunion.ad.AdReportUtil;
import com.cylerix.android.phonecleaner.notification.receiver.TimeTickerReceiver;
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager;
import com.cylerix.android.phonecleaner.notification.service.TimeTickerService;
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.service.KeepLiveService;
import com.cylerix.android.phonecleaner.widget.PermissionManager;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.KvStore;

/**
 * 监听按下Home键广播
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    /**
     * Set by the first successful register call and never cleared, so later calls return without
     * registering again.
     */
    private static HomeWatcherReceiver instance;
    private long lastTriggerTime;

    /**
     * 注册广播
     *
     */
    public static void register(Context context) {
        // A null context is ignored, and instance stays null so a later call can still register.
        if (context == null) {
            return;
        }
        try {
            if (instance != null) {
                return;
            }
            instance = new HomeWatcherReceiver();
            final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(instance, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // The "reason" extra distinguishes the Home key from recents and gesture navigation;
            // other reasons are ignored.
            String reason = intent.getStringExtra("reason");
            if (TextUtils.equals("homekey", reason)) {
                // 表示按了home键,程序到了后台
                KvStore.getInstance().putBoolean("FIRST_HOME", false);
                resetState();
                NotifyBaseActivity.Companion.finishMatching(activity -> activity instanceof NotifyBaseActivity);
                // Removing before posting keeps at most one pending check, so repeated presses do
                // not queue duplicates.
                AppContext.getHandler().removeCallbacks(checkRunnable);
                AppContext.getHandler().post(checkRunnable);
            } else if (TextUtils.equals("recentapps", reason) || TextUtils.equals("fs_gesture", reason)) {
                // 表示Recent、全面屏手势返回
                AppContext.runOnUi(PermissionManager::dismissAllPermissions);
                PermissionManager.setShowing(false);
                PermissionManager.hide();
                PermissionManager.setAttached(false);
                PermissionManager.release();
                KvStore.getInstance().putBoolean("FIRST_HOME", false);
                NotifyBaseActivity.Companion.finishMatching(activity -> activity instanceof NotifyBaseActivity);
                AppContext.getHandler().removeCallbacks(checkRunnable);
                // Recents waits 5 seconds before checking, whereas Home posts the check at once.
                AppContext.getHandler().postDelayed(checkRunnable, 5000L);

                if (AppActionUtils.isFastClick()) {
                    DeviceUtils.isXiaomiDevice();
                }
            }
        }
    }

    public static void resetState() {
        // Only the dismissal is posted to the UI thread; the other PermissionManager calls run on
        // the caller's thread.
        AppContext.runOnUi(PermissionManager::dismissAllPermissions);
        PermissionManager.setShowing(false);
        PermissionManager.hide();
        PermissionManager.setAttached(false);
        PermissionManager.release();
    }

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            Context context = AppContext.getInstance().getContext();
            // All four must hold: the user flag off, showing allowed today, over 60 s since the
            // last trigger (lastTriggerTime starts at 0, so the first check passes this), and over
            // 5 minutes since the last push check.
            if (!TimeTickerReceiver.userEnabled && NotificationShowManager.getInstance().canShowToday()
                    && (System.currentTimeMillis() - HomeWatcherReceiver.this.lastTriggerTime) > 60 * 1000
                    && (System.currentTimeMillis() - NotificationUtils.getLastCheckPushTime()) > 5 * 60 * 1000) {
                // The time is recorded before the network check, so without a network the next
                // attempt still waits a full minute.
                HomeWatcherReceiver.this.lastTriggerTime = System.currentTimeMillis();
                if (AdReportUtil.isNetworkAvailable()) {
                    Intent intent = new Intent(context, TimeTickerService.class);
                    KeepLiveService.Companion.startService(context, intent);
                }
            }
        }
    };
}
