/*
 * Opens the network scan screen on a tap. It logs the push click first, then starts the screen and
 * dismisses the owning notification activity.
 */
package com.cylerix.android.phonecleaner.notification.ui;

import android.content.Intent;
import android.view.View;

import com.cylerix.android.phonecleaner.notification.utils.PushStatistics;
import com.cylerix.android.wifi.ui.network.NetManageScanActivity;

class NetScanClickListener implements View.OnClickListener {
    final LocalNotificationActivity activity;

    NetScanClickListener(LocalNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PushStatistics.logPushClick("NetWork_Scaned");
        Intent intent = new Intent(activity, NetManageScanActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a scan screen already in the task is brought forward and
        // the activities above it are removed, rather than a second one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.dismiss();
    }
}
