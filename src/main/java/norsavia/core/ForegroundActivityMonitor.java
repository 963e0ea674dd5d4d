/*
 * Reacts to an activity losing window focus, as reported through WindowCallbackProxy, by finding
 * which package is now in the foreground. When that is another app, it passes the package name and
 * APK path to the EntryListener the activity was registered with and sets the shared task
 * reputation status to OK. The status becomes InsufficientPermission when the lookup returns
 * nothing or throws SecurityException.
 */
package norsavia.core;

import android.app.Activity;
import android.content.Context;

import com.dorrarex.components.utils.PackageUtils;
import com.norsavia.listeners.EntryListener;
import com.norsavia.sdkstatus.ComponentStatus;

import java.lang.ref.WeakReference;

final class ForegroundActivityMonitor implements ActivityFocusListener {
    private UsageAccessMonitor usageMonitor;

    ForegroundActivityMonitor(UsageAccessMonitor usageMonitor) {
        this.usageMonitor = usageMonitor;
    }

    @Override
    public final void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (hasFocus || activity.isFinishing())
            return;

        // In accessibility mode the lookup is put off: the activity is stored weakly for
        // AccessibilityActivityMonitor to handle on the next accessibility event.
        if (PackageUtils.isAccessibilityMode()) {
            usageMonitor.pendingActivity = new WeakReference<Activity>(activity);
            return;
        }

        final Context appContext = usageMonitor.getContext();
        if (appContext == null)
            return;

        final ComponentStatusHolder statusLock = UpdaterFacade.getSharedLock();
        final PackageQueryResult pqr;
        try {
            pqr = PackageUtils.getForegroundPackage(appContext);
            if (pqr != null && !usageMonitor.packageName.equals(pqr.packageName)) {
                final EntryListener callback = usageMonitor.callbacksByActivity.get(activity);
                if (callback != null)
                    callback.onEntry(pqr.packageName, pqr.apkPath);

                statusLock.setTaskReputationStatus(ComponentStatus.OK);
            } else if (pqr == null) {
                statusLock.setTaskReputationStatus(ComponentStatus.InsufficientPermission);
            }
        } catch (SecurityException e) {
            statusLock.setTaskReputationStatus(ComponentStatus.InsufficientPermission);
        }
    }
}
