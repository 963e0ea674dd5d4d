/*
 * Restarts the keep-alive service on every broadcast it gets, unless DaemonHelper.disabled is set:
 * it initialises DaemonHelper with KeepLiveService and 60 * 1000, then asks it to start that
 * service.
 */
package com.cylerix.android.phonecleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylerix.android.phonecleaner.service.KeepLiveService;
import com.pelrivik.android.base.service.DaemonHelper;

public class WakeUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (DaemonHelper.disabled) {
            return;
        }
        intent.getAction();
        DaemonHelper.initialize(context,
                KeepLiveService.class, 60 * 1000);
        // The string names the caller that triggered the start.
        DaemonHelper.startService(KeepLiveService.class, "WakeUpReceiver->onReceive");
    }
}
