package com.pelrivik.android.base.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.RationaleListener;

import java.lang.reflect.Method;

/**
 * Checks and requests of the permissions the app needs, the special ones included: the
 * notification listener, the overlay, usage access, location services and notifications. The
 * request methods open the system page where the user grants a special permission.
 */
public class PermissionsHelper {
    private static final String NOTIFICATION_LISTENER = Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE;
    /** MIUI's app-op of "show on lock screen". */
    private static final int OP_SHOW_WHEN_LOCKED = 10020;

    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        if (NOTIFICATION_LISTENER.equals(permission)) {
            return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
        }
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return Settings.canDrawOverlays(context);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermission(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean areNotificationsEnabled(Context context) {
        return isNotificationEnabled(context);
    }

    public static boolean hasNotificationPermission(Context context) {
        return isNotificationEnabled(context);
    }

    /** Whether the app may bring up a screen while it is in the background (needs the overlay). */
    public static boolean hasBackgroundPopPermission(Context context) {
        return context != null && Settings.canDrawOverlays(context);
    }

    public static boolean canStartFromBackground(Context context) {
        return hasBackgroundPopPermission(context);
    }

    private static int usageMode(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
    }

    public static boolean hasUsageStatsPermission(Context context) {
        return context != null && usageMode(context) == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean hasUsageAccess(Context context) {
        return hasUsageStatsPermission(context);
    }

    public static boolean isUsageAccessEnabled(Context context) {
        return hasUsageStatsPermission(context);
    }

    public static boolean isUsageAccessDenied(Context context) {
        return context == null || usageMode(context) != AppOpsManager.MODE_ALLOWED;
    }

    /** Traffic statistics need usage access first and the phone state second. */
    public static boolean hasPrimaryPermission(Context context) {
        return hasUsageStatsPermission(context);
    }

    public static boolean hasSecondaryPermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    /** Every special permission the app's background jobs use is granted. */
    public static boolean isAllPermissionGranted(Context context) {
        return hasUsageStatsPermission(context) && hasPermission(context, NOTIFICATION_LISTENER)
                && hasBackgroundPopPermission(context) && isNotificationEnabled(context);
    }

    public static boolean isLocationServiceEnabled(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isLocationEnabled();
    }

    public static boolean isLocationEnabled(Context context) {
        return isLocationServiceEnabled(context);
    }

    public static boolean isPermissionGranted(Context context) {
        return isLocationServiceEnabled(context);
    }

    /** MIUI asks separately before an app shows on the lock screen; elsewhere it is allowed. */
    public static boolean isLockScreenPermissionGranted(Context context) {
        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (int) check.invoke(appOps, OP_SHOW_WHEN_LOCKED, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    public static void requestPermissions(Activity activity, PermissionListener listener, String... permissions) {
        requestPermissions(activity, listener, 0, null, permissions);
    }

    public static void requestPermissions(Activity activity, RationaleListener rationale, String... permissions) {
        requestPermissions(activity, null, 0, rationale, permissions);
    }

    public static void requestPermissions(Activity activity, PermissionListener listener, int requestCode,
                                          RationaleListener rationale, String... permissions) {
        if (activity == null) {
            return;
        }
        AndPermission.with(activity).requestCode(requestCode).permission(permissions)
                .callback(listener).rationale(rationale).start();
    }

    public static void requestPermission(Activity activity, PermissionListener listener, String... permissions) {
        requestPermissions(activity, listener, permissions);
    }

    /** Opens the location services switch. */
    public static void requestPermission(Context context) {
        openLocationServiceSettings(context);
    }

    private static void start(Context context, Intent intent, int requestCode) {
        if (context == null) {
            return;
        }
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openAppSettings(Context context, int requestCode, String packageName) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)), requestCode);
    }

    public static void startAppDetailsSettings(Activity activity, int requestCode, String packageName) {
        openAppSettings(activity, requestCode, packageName);
    }

    /** The permission page of this app; declared to throw for callers that look it up by reflection. */
    public static void openPermissionSettings(Context context) throws NoSuchFieldException, IllegalAccessException {
        openAppSettings(context, 0, context.getPackageName());
    }

    public static void openDevelopmentSettings(Context context) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS), 0);
    }

    public static void openLocationServiceSettings(Context context) {
        start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
    }

    public static void openLocationService(Context context) {
        openLocationServiceSettings(context);
    }

    public static void openLocationSettings(Context context) {
        openLocationServiceSettings(context);
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        start(context, intent, 0);
    }

    public static void openUsageAccessSettings(Context context, int requestCode) {
        start(context, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
    }

    public static void openUsageAccessSetting(Context context, int requestCode) {
        openUsageAccessSettings(context, requestCode);
    }

    public static void requestUsagePermission(Context context, int requestCode) {
        openUsageAccessSettings(context, requestCode);
    }

    public static void requestUsageStatsPermission(Context context, int requestCode) {
        openUsageAccessSettings(context, requestCode);
    }

    /** Opens the overlay switch of this app; with newTask the page opens in a task of its own. */
    public static void requestOverlayPermission(Activity activity, int requestCode, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
