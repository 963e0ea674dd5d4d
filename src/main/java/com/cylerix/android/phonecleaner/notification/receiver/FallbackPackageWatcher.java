package com.cylerix.android.phonecleaner.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * The watcher used when LauncherApps is not available: it hears the package broadcasts instead.
 * A removal that is part of a replacement is not reported, since the added broadcast follows.
 */
class FallbackPackageWatcher extends PackageWatcher {

    FallbackPackageWatcher(Context context) {
        super(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Uri data = intent.getData();
                String packageName = data == null ? null : data.getSchemeSpecificPart();
                if (packageName == null) {
                    return;
                }
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                String action = intent.getAction();
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    notifyAdded(packageName, null);
                } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                    notifyChanged(packageName, null);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
                    notifyRemoved(packageName, null);
                }
            }
        }, filter);
    }
}
