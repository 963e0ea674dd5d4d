/*
 * Logs a Wi-Fi connect push click and relaunches the splash screen in a new task, with fixed mode
 * 46 and source 4 as extras. It then closes the host splash activity.
 */
package com.cylerix.android.phonecleaner.notification.ui;

import android.content.Intent;

import com.cylerix.android.phonecleaner.notification.utils.PushStatistics;
import com.cylerix.android.phonecleaner.ui.SplashActivity;

class WifiConnectRunnable implements Runnable {
    final NotifySplashActivity activity;

    WifiConnectRunnable(NotifySplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PushStatistics.logPushClick("Wifi_Connect");

        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("intent_param_mode", 46);
        intent.putExtra("intent_param_from", 4);
        // Unlike the notification click listeners, only NEW_TASK is set here, without CLEAR_TOP or
        // SINGLE_TOP.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
