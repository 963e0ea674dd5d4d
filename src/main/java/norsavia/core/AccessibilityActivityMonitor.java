/*
 * Handles accessibility events by finishing a foreground check that ForegroundActivityMonitor put
 * off. It takes the activity left in the shared pendingActivity field and asks PackageUtils for
 * the foreground package. When that package is not the host app's own, it passes the package name
 * and APK path to the EntryListener registered for that activity. It also records the result as
 * the task reputation status in the shared ComponentStatusHolder.
 */
package norsavia.core;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

import com.dorrarex.components.utils.PackageUtils;
import com.norsavia.listeners.EntryListener;
import com.norsavia.sdkstatus.ComponentStatus;

import java.lang.ref.WeakReference;

final class AccessibilityActivityMonitor implements AccessibilityEventListener {
    private UsageAccessMonitor usageMonitor;

    AccessibilityActivityMonitor(UsageAccessMonitor usageMonitor) {
        this.usageMonitor = usageMonitor;
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityService serv, AccessibilityEvent event) {
        final WeakReference<Activity> activityRef = usageMonitor.pendingActivity;
        if (activityRef == null)
            return;

        // The field is cleared before the weak reference is read, so each deferred focus loss is
        // handled by at most one event, even when its activity has already been collected.
        usageMonitor.pendingActivity = null;
        final Activity activity = activityRef.get();
        if (activity == null)
            return;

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
