package com.norsavia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import norsavia.core.PackageChangeReceiver;

/**
 * Package added, replaced and removed broadcasts, handed to the SDK's package tracking.
 */
public final class AppInstallationReceiver extends BroadcastReceiver {
    private static volatile AppInstallationReceiver registered;

    @Override
    public void onReceive(Context context, Intent intent) {
        new PackageChangeReceiver().onIntentReceived(context, intent);
    }

    public static synchronized void register(Context context) {
        if (registered != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registered = new AppInstallationReceiver();
        context.getApplicationContext().registerReceiver(registered, filter);
    }
}
