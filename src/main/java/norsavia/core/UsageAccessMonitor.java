/*
 * Tracks which app comes to the foreground when a registered activity loses focus, and reports it
 * to that activity's EntryListener. registerActivity wraps the activity's window callback through
 * WindowCallbackProxy, and the first time it succeeds it also initialises PackageUtils and
 * registers the accessibility handler. The two monitor objects created in the constructor read the
 * context, own package name and callback map from this object, and share the pendingActivity
 * field. It also records scan events in scanState and holds the set of system package names found
 * at construction.
 */
package norsavia.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.dorrarex.components.accessibility.AccessibilityHandlerType;
import com.dorrarex.components.utils.PackageUtils;
import com.norsavia.antivirus.ScanEventListener;
import com.norsavia.antivirus.ThreatInfo2;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.listeners.EntryListener;
import com.norsavia.sdkstatus.ComponentStatus;
import com.norsavia.shared.FileFormatRecognizer;
import com.norsavia.shared.SdkUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class UsageAccessMonitor implements ScanEventListener {
    private final ActivityFocusListener activityListener;
    private final AccessibilityEventListener accessibilityHandler;
    /**
     * Keyed weakly by activity; an entry and its listener go away once its activity is collected.
     */
    public final Map<Activity, EntryListener> callbacksByActivity;
    private boolean hooksInstalled;
    private final WeakReference<Context> contextRef;
    public final String packageName;
    /**
     * Set by ForegroundActivityMonitor in accessibility mode, then taken and cleared by
     * AccessibilityActivityMonitor on the next accessibility event.
     */
    WeakReference<Activity> pendingActivity;
    /**
     * Must be assigned before scan events arrive, because onScanEvent writes to it without
     * checking for null.
     */
    public ScanState scanState;
    public Set<String> systemPackages;

    public UsageAccessMonitor(Context context) {
        activityListener = new ForegroundActivityMonitor(this);
        accessibilityHandler = new AccessibilityActivityMonitor(this);
        // Only the application context is kept, and only weakly, so the monitor holds no activity
        // context.
        final Context appContext = context.getApplicationContext();
        packageName = appContext.getPackageName();
        contextRef = new WeakReference<Context>(appContext);
        callbacksByActivity = new WeakHashMap<Activity, EntryListener>();
        loadSystemPackages();
    }

    final Context getContext() {
        return contextRef.get();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean hasUsageStatsPermission(Context context) {
        return ((AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE)).checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * The set is built once, at construction, and stays empty when the weak context has already
     * been cleared.
     */
    private void loadSystemPackages() {
        systemPackages = new HashSet<String>();
        final Context context = getContext();
        if (context == null)
            return;

        for (PackageInfo pkgInfo : SdkUtils.getInstalledPackages(context, 0))
            if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                systemPackages.add(pkgInfo.packageName);
    }

    /** Shows Usage Access permission settings activity */
    public static void openUsageAccessSettings(Context context) {
        final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public final int onScanEvent(int eventId, int result, ThreatInfo2 threatInfo, ThreatType threatType) {
        // Event 1 marks the scan as started. Event 2 sets apkDetected when it carries a ScanObject
        // for a file whose name is recognised as an APK. Other events change nothing, and the
        // method always returns 0.
        if (eventId == 1) {
            scanState.started = true;
        } else if (eventId == 2 && threatInfo instanceof ScanObject) {
            final ScanObject scanObject = (ScanObject)threatInfo;
            if (scanObject.fileObject && FileFormatRecognizer.isApk(scanObject.getObjectName()))
                scanState.apkDetected = true;
        }

        return 0;
    }

    /** Gets apk path by package name, returns empty string otherwise */
    public final String getApkPath(String packageName) {
        final Context context = getContext();
        if (context == null)
            return "";

        final PackageManager pm = context.getPackageManager();
        try {
            // Returns the installed package's source directory. An unknown package or a cleared
            // context gives the empty string.
            final PackageInfo currentProcessInfo = pm.getPackageInfo(packageName, 0);
            if (currentProcessInfo != null)
                return currentProcessInfo.applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return "";
    }

    /**
     * @param activity      Activity whose window focus changes are tracked.
     */
    public final boolean registerActivity(Activity activity, EntryListener listener) {
        // An activity already in the map is rejected, so its window callback is never wrapped
        // twice.
        if (callbacksByActivity.containsKey(activity))
            return false;

        try {
            WindowCallbackProxy.installCallback(activity, activityListener);
            // Runs once per instance, on the first proxy install that succeeds.
            if (!hooksInstalled) {
                PackageUtils.init(contextRef.get());
                final TaskScheduler scheduler = TaskScheduler.getInstance(contextRef.get());
                scheduler.registerHandler(AccessibilityHandlerType.Task_Reputation, accessibilityHandler);
                hooksInstalled = true;
            }
            // The listener is stored only after the proxy is installed. A NoSuchMethodException
            // from the proxy constructor leaves the map unchanged and returns false.
            callbacksByActivity.put(activity, listener);
            UpdaterFacade.getSharedLock().setTaskReputationStatus(ComponentStatus.OK);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
