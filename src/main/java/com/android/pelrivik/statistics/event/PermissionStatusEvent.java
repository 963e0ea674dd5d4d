/*
 * Takes a snapshot of six permission states, stores each as an integer in a map, turns the map
 * into one JSON string and sends it in a "permission_status" record. report just creates and
 * tracks an instance, so every check runs later, when buildPayload runs. resolveAutoStartPage and
 * hasActivity probe for a device-maker settings screen as one input to the AutoRun check. The
 * Storage, AutoRun and Alarm probes catch their own exceptions and fall back to their defaults. A
 * throw from the other checks skips the rest of the record, and the array comes back empty.
 */
package com.android.pelrivik.statistics.event;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.IggAgent;
import com.syvitia.libs.statistics.ServerTimeInterceptor;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.KvStore;
import com.pelrivik.android.base.utils.PermissionsHelper;
import core.base.data.json.utils.JsonUtils;
import device.detect.util.RootCheck;

import java.util.HashMap;
import java.util.List;

/**
 * 上报权限状态
 */
public class PermissionStatusEvent extends NamedEvent {

    public static void report() {
        PermissionStatusEvent event = new PermissionStatusEvent();
        IggAgent.getSharedInstance().track(event);
    }

    /**
     * Tries three explicit components in a fixed order and returns as soon as one resolves,
     * checking that one again through hasActivity. The shared intent is changed in place, so each
     * attempt replaces the action and component of the one before.
     */
    public static boolean resolveAutoStartPage() {
        Context context = AppContext.getInstance().getApplication();
        final Intent intent = new Intent();
        intent.putExtra("packagename", context.getPackageName());
        intent.setAction("com.vivo.permissionmanager");
        intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity" +
                ".BgStartUpManagerActivity");
        // resolveActivity only selects the candidate. The answer then comes from hasActivity's
        // MATCH_DEFAULT_ONLY query, so a component that resolves but fails that query returns
        // false without trying the next one.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return hasActivity(context, intent);
        }

        intent.setAction("com.iqoo.secure");
        intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard" +
                ".SoftPermissionDetailActivity");
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return hasActivity(context, intent);
        }

        intent.setAction("com.iqoo.secure");
        intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return hasActivity(context, intent);
        }
        // No component resolved, so this repeats the query for the last component set above.
        return hasActivity(context, intent);
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray event = new JsonArray();
        try {
            JsonObject json = new JsonObject();
            json.addProperty("event", "permission_status");
            HashMap<String, Integer> permissions = new HashMap<>();
            boolean storagePermission = false;
            try {
                // From Android 11 (R) all-files access is checked; earlier versions need both read
                // and write external storage. An exception leaves 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    storagePermission = Environment.isExternalStorageManager();
                } else {
                    storagePermission = PermissionsHelper.hasPermissions(AppContext
                                    .getInstance().getApplication(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            } catch (Exception ignore) {
            }
            permissions.put("Storage", storagePermission ? 1 : 0);

            boolean usageAccessDenied = !PermissionsHelper.hasUsageAccess(AppContext
                    .getInstance().getApplication())
                    && PermissionsHelper.isUsageAccessDenied(AppContext
                    .getInstance().getApplication());
            // 0 only when usage access is not granted and the helper also reports it as denied;
            // every other combination reports 1.
            boolean appUsage = !usageAccessDenied;
            permissions.put("AppUsage", appUsage ? 1 : 0);

            boolean autoRun = false;
            try {
                // True on rooted devices, or when one of the device checks holds along with its
                // condition. One branch needs Android 8 (O) and an available component. Another
                // needs either a false isFuntouchOs or an OS version above 3.1, plus a resolvable
                // auto-start page. A third needs only its device check. Any Throwable leaves the
                // value false.
                autoRun = RootCheck.isRooted()
                        || (DeviceUtils.isHuaweiOrHonorDevice() && Build.VERSION.SDK_INT >= Build
                        .VERSION_CODES.O && DeviceUtils.isComponentAvailable(
                        AppContext
                                .getInstance().getApplication(), "com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"))
                        || (DeviceUtils.isVivoDevice() && (!DeviceUtils.isFuntouchOs() ||
                        DeviceUtils.getVivoOsVersion() > 3.1) && resolveAutoStartPage())
                        || (DeviceUtils.isOppoDevice());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Three states: 2 when no auto-start path is detected, otherwise 1 or 0 from the
            // stored background_auto_start_is_allowed flag, whose default false gives 0.
            permissions.put("AutoRun", autoRun ? KvStore.getInstance().getBoolean("background_auto_start_is_allowed",
                    false) ? 1 : 0 : 2);
            boolean notify = PermissionsHelper.areNotificationsEnabled(context);
            permissions.put("AllowNotify", notify ? 1 : 0);

            boolean notificationUsage = PermissionsHelper.hasPermission(context,
                    Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE);
            permissions.put("NotifyUsage", notificationUsage ? 1 : 0);

            boolean alarm = false;
            try {
                // From Android 12 (S) exact alarms need canScheduleExactAlarms. Earlier versions
                // report 1, and a null manager or an exception reports 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    AlarmManager alarmManager = (AlarmManager) AppContext.getInstance()
                            .getApplication().getSystemService(Context.ALARM_SERVICE);
                    if (alarmManager != null) {
                        if (alarmManager.canScheduleExactAlarms()) {
                            alarm = true;
                        }
                    }
                } else {
                    alarm = true;
                }
            } catch (Exception ignore) {
            }
            permissions.put("Alarm", alarm ? 1 : 0);

            // The value is the string that JsonUtils returns for the map, added as a string
            // property rather than as a nested object.
            json.addProperty("permission", JsonUtils.getInstance().toJson(permissions));
            json.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
            event.add(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    private static boolean hasActivity(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
        return list.size() > 0;
    }

    @Override
    public String eventName() {
        return "permission_status";
    }
}
