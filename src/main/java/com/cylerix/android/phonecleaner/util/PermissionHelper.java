/*
 * Sends the user to system settings screens and requests storage access, choosing a path by
 * Android version and device maker. Storage checks count all-files access on R (API 30) and later,
 * and the read and write runtime permissions before that. On R and later a request first shows
 * RequestStoragePermissionDialog, and its confirm action, StoragePermissionAction, carries the
 * callback and activity that the listeners in this package read. Settings launches use
 * startActivityForResult with the caller's request code, and several queue GuideUsageActivity 88
 * ms later through openUsageGuide. Auto-start answers are kept in KvStore, while autoStartFlagged
 * lives only in process memory.
 */
package com.cylerix.android.phonecleaner.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.ui.dialog.RequestStoragePermissionDialog;
import com.cylerix.android.phonecleaner.ui.permission.GuideUsageActivity;
import com.cylerix.android.phonecleaner.ui.permission.HWAutoStartGuideActivity;
import com.cylerix.android.phonecleaner.ui.permission.OppoAutoStartGuideActivity;
import com.cylerix.android.phonecleaner.ui.permission.PermissionUserCheckDialog;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.permission.Storage11PermissionCheck;
import com.pelrivik.android.base.utils.KvStore;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import device.rom.check.RomCheck;

import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限导航管理器 — 权限设置页跳转与存储权限请求的工具类。
 *
 *   - requestStoragePermission() / requestStoragePermissionRx() — 存储权限请求
 *   - openAutoStartSettings / openNotificationSettings / openAppDetailsSettings — 各权限设置跳转
 *   - showAutoStartCheckDialog — 自启动确认弹窗，并按机型跳转对应设置页或引导页
 */
public class PermissionHelper {

    /**
     * Listener for showAutoStartCheckDialog. onAutoStartChecked runs after the answer has been
     * written to KvStore; onDismissed comes after nothing is written.
     */
    public interface AutoStartCheckCallback {
        /** 用户点击了"开启/关闭"按钮时回调 enabled=true 表示开启，false 表示关闭 */
        void onAutoStartChecked(boolean enabled);
        /** 用户直接关闭了弹窗（X） */
        void onDismissed();
    }
    /**
     * Set only by markAutoStartFlagged and never reset here. Being a plain static, it starts false
     * again in each new process, unlike the KvStore values.
     */
    private static boolean autoStartFlagged;

    /**
     * Reads a stored flag and makes no system query, so it returns false until
     * has_auto_start_permission has been written as true.
     */
    public static boolean hasAutoStartPermission() {
        return KvStore.getInstance().getBoolean("has_auto_start_permission", false);
    }

    /**
     * On R and later only all-files access counts. Before R, both the write and the read runtime
     * permissions must be held. Any exception thrown while checking is reported as not granted.
     */
    public static boolean hasStoragePermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager();
            }
            return PermissionsHelper.hasPermissions(AppContext.getInstance().getContext(), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gives the same result as hasStoragePermission and checks no other permission.
     */
    public static boolean hasPermission() {
        return hasStoragePermission();
    }

    public static boolean isAutoStartFlagged() {
        return autoStartFlagged;
    }

    public static void markAutoStartFlagged() {
        autoStartFlagged = true;
    }

    /**
     * Launch exceptions are caught and printed, so callers get no failure signal. The usage guide
     * is queued only when isMiui is true, and only if startAutoStartIntent returned without
     * throwing.
     */
    public static void openAutoStartSettings(Activity activity, int requestCode, boolean isMiui) {
        try {
            startAutoStartIntent(activity, requestCode, isMiui);
            if (isMiui) {
                openUsageGuide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries a vendor notification-filter screen only below Android 8.0 on devices matched by the
     * DeviceUtils vendor check, and otherwise uses the generic app notification settings action.
     * Launch failures in the generic branch reach the caller through throws Exception.
     */
    public static void openNotificationSettings(Activity activity, int requestCode) throws Exception {
        // MIUI < Android 8.0: 用 xiaomi-specific action
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && DeviceUtils.isXiaomiDevice()) {
            ComponentName xiaomiCN = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationFilterActivity");
            Intent xiaomiIntent = new Intent();
            xiaomiIntent.setComponent(xiaomiCN);
            xiaomiIntent.putExtra("packageName", activity.getPackageName());
            xiaomiIntent.putExtra("appName", activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
            // 验证 Intent 可解析再启动，防止未知设备 crash
            ActivityInfo ai = xiaomiIntent.resolveActivityInfo(activity.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
            // Requiring exported as well as a resolved activity matters because another app cannot
            // start a non-exported activity. If either check fails, control falls through to the
            // generic intent.
            if (ai != null && ai.exported) {
                activity.startActivityForResult(xiaomiIntent, requestCode);
                return;
            }
        }

        // Android 8.0+ 或旧版/无法解析的 MIUI: 通用通知设置 action
        Intent intent = new Intent();
        // Both the platform extra names and the plain app_package and app_uid keys are set, so a
        // settings screen that reads either form finds the package.
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        intent.putExtra("android.intent.extra.CHANNEL_ID", activity.getApplicationInfo().uid);
        intent.putExtra("app_package", activity.getPackageName());
        intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens this package's app-info page, then queues the usage guide. The guide is queued only if
     * the launch did not throw, because nothing here catches the exception.
     */
    public static void openAppDetailsSettings(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme with this app's package name picks which app's details page opens;
        // the fragment part is null.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
        openUsageGuide();
    }

    /**
     * Picks the auto-start manager component. The caller's isMiui flag is checked first, then
     * whether the lowercased Build.MANUFACTURER contains the first vendor token, and every other
     * device gets the default component. Lowercasing makes the match ignore case, so a maker name
     * in capitals still matches.
     */
    private static void startAutoStartIntent(Activity activity, int requestCode, boolean isMiui) {
        Intent intent;
        ComponentName cn;

        if (isMiui) {
            cn = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (Build.MANUFACTURER.toLowerCase().contains("honor")) {
            cn = new ComponentName("com.hihonor.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
        } else {
            cn = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        }

        intent = new Intent();
        intent.setComponent(cn);
        // A component that is not installed makes the launch throw ActivityNotFoundException,
        // which is caught here so the fallbacks can be tried.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Only when MANUFACTURER contains the second vendor token is one more component tried
            // before the generic Settings screen; other devices go straight to Settings. An
            // exception from the final Settings launch is not caught here, so it reaches the
            // caller's try block.
            if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
                cn = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
                intent = new Intent();
                intent.setComponent(cn);
                try {
                    activity.startActivityForResult(intent, requestCode);
                } catch (Exception e2) {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                    activity.startActivityForResult(intent, requestCode);
                }
            } else {
                intent = new Intent(Settings.ACTION_SETTINGS);
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Unlike openAppDetailsSettings, this shows no guide and lets launch errors propagate.
     */
    public static void startAppDetailsSettings(Activity activity, int requestCode) throws Exception {
        // Builds the same intent as openAppDetailsSettings, using the action string in place of
        // the Settings constant, which has the same value.
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 判断系统版本: R+ 走 Storage11PermissionCheck;
     *              Q- 走 PermissionsHelper
     */
    public static void requestStoragePermission(AppCompatActivity activity,
            com.yanzhenjie.permission.PermissionListener requestIntent, com.yanzhenjie.permission.RationaleListener permissionListener) {
        // On R and later with access already held, dispatchResult(true) notifies requestIntent at
        // once and nothing is shown. Otherwise the explanation dialog is shown, and the request
        // goes on from its confirm action; dismissing it runs StoragePermissionDismissAction.
        // Below R, the read and write runtime permissions are requested with request code 0 and
        // the rationale listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                Storage11PermissionCheck check11 = new Storage11PermissionCheck();
                check11.setPermissionAction(requestIntent);
                check11.dispatchResult(true);
            } else {
                RequestStoragePermissionDialog storageDlg = new RequestStoragePermissionDialog();
                storageDlg.setOnDismiss(new StoragePermissionDismissAction());
                storageDlg.setOnConfirmClick(new StoragePermissionAction(requestIntent, activity, null));
                storageDlg.showDialog(activity.getSupportFragmentManager());
            }
        } else {
            PermissionsHelper.requestPermissions(activity, requestIntent, 0, permissionListener,
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * Rx 版本的存储权限请求，同样区分 R+ / Q- 路径
     */
    public static void requestStoragePermissionRx(AppCompatActivity activity, PermissionResultCallback callback) {
        // A null activity returns without calling the callback, so the caller gets no result at
        // all.
        if (activity == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // RxPermissions marks a Permission built from a list as granted only when every
                // entry is granted. Both entries are granted here, so the callback receives a
                // granted result at once.
                List<Permission> responses = new ArrayList<>();
                responses.add(new Permission("android.permission.READ_EXTERNAL_STORAGE", true));
                responses.add(new Permission("android.permission.WRITE_EXTERNAL_STORAGE", true));
                if (callback != null) {
                    callback.onResult(new Permission(responses));
                }
            } else {
                RequestStoragePermissionDialog storageDlg = new RequestStoragePermissionDialog();
                // Dismissing the dialog returns without calling the callback, so no result is
                // delivered in that case.
                storageDlg.setOnDismiss(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                });
                storageDlg.setOnConfirmClick(new StoragePermissionAction(callback, activity));
                storageDlg.showDialog(activity.getSupportFragmentManager());
            }
        } else {
            // Below R, any RxPermissions fragment left in the framework fragment manager is
            // removed before a new request is made. The removal commits asynchronously, so when
            // one was found the request waits 300 ms; when none was found it runs at once.
            Fragment fragment = activity.getFragmentManager().findFragmentByTag("RxPermissions");
            if (fragment != null) {
                activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            if (fragment != null) {
                AppContext.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked inside the delayed task because the activity may finish during
                        // the 300 ms wait. A finishing or destroyed activity skips the request
                        // without calling the callback.
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            // requestEachCombined emits one Permission that merges both storage
                            // permissions. Errors are only printed, so the callback is not called
                            // on failure.
                            new RxPermissions(activity).requestEachCombined("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                                .subscribe(new PermissionResultConsumer(callback), new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable th) {
                                        th.printStackTrace();
                                    }
                                });
                        }
                    }
                }, 300);
            } else {
                new RxPermissions(activity).requestEachCombined("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(new PermissionRequestConsumer(callback), new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable th) {
                            th.printStackTrace();
                        }
                    });
            }
        }
    }

    /**
     * 弹出自启动确认对话框，并按机型跳转到自启动设置页或引导页。
     */
    public static void showAutoStartCheckDialog(FragmentActivity activity,
                                                 AutoStartCheckCallback listener) {
        // The vendor check is made once, and it decides only which analytics event names are
        // logged for the dialog showing and for each button.
        boolean isHuaweiOrHonor = DeviceUtils.isHuaweiOrHonorDevice();
        PermissionUserCheckDialog dialog = new PermissionUserCheckDialog();
        if (isHuaweiOrHonor) {
            StatisticsAgent.logEvent("PermissionManagement_Huawei_AtuoCheck_Show");
        } else {
            StatisticsAgent.logEvent("PermissionManagement_Atuo_AtuoCheck_Show");
        }
        // The enable button stores true. It writes open_autostart only when a listener is present,
        // so with a null listener that key is left unchanged.
        dialog.setCallbacks(v -> {
            if (isHuaweiOrHonor) {
                StatisticsAgent.logEvent("PermissionManagement_Huawei_AtuoCheck_Opened_Click");
            } else {
                StatisticsAgent.logEvent("PermissionManagement_Atuo_AtuoCheck_Opened_Click");
            }
            boolean allowed = true;
            KvStore.getInstance().putBoolean("background_auto_start_is_allowed", allowed);
            if (listener != null) {
                KvStore.getInstance().putBoolean("open_autostart", true);
                listener.onAutoStartChecked(true);
            }
        }, v -> {
            if (isHuaweiOrHonor) {
                StatisticsAgent.logEvent("PermissionManagement_Huawei_AtuoCheck_Unopened_Click");
            } else {
                StatisticsAgent.logEvent("PermissionManagement_Atuo_AtuoCheck_Unopened_Click");
            }
            // The disable button stores false and never touches open_autostart.
            boolean allowed = false;
            KvStore.getInstance().putBoolean("background_auto_start_is_allowed", allowed);
            if (listener != null) {
                listener.onAutoStartChecked(false);
            }
        }, () -> {
            // Closing the dialog logs the event and notifies the listener but stores nothing, so
            // isAutoStartEnabled keeps its previous value.
            if (isHuaweiOrHonor) {
                StatisticsAgent.logEvent("PermissionManagement_Huawei_AtuoCheck_Closed_Click");
            } else {
                StatisticsAgent.logEvent("PermissionManagement_Atuo_AtuoCheck_Closed_Click");
            }
            if (listener != null) {
                listener.onDismissed();
            }
        });
        Bundle bundle = new Bundle();
        // The argument is false on every device, whatever isHuaweiOrHonor is.
        bundle.putBoolean("extra_is_hw", false);
        dialog.setArguments(bundle);
        // The dialog is skipped for a null or finishing activity, but the navigation below checks
        // neither condition.
        if (activity != null && !activity.isFinishing()) {
            dialog.show(activity.getSupportFragmentManager(), "");
        }

        // 不管是否弹出对话框，都按机型跳转设置页或引导页
        if (RomCheck.isMiui()) {
            try {
                // Passing true makes startAutoStartIntent skip its manufacturer checks and target
                // the security-center component first.
                startAutoStartIntent(activity, 1111, true);
                openUsageGuide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (DeviceUtils.isHuaweiOrHonorDevice()) {
            StatisticsAgent.logEvent("PermissionManagement_Huawei_Guide_Show");
            activity.startActivityForResult(new Intent(activity, HWAutoStartGuideActivity.class), 1112);
        } else if (DeviceUtils.isVivoDevice()) {
            try {
                DeviceUtils.openBackgroundStartSettings(activity, 1111);
                openUsageGuide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (DeviceUtils.isOppoDevice()) {
            StatisticsAgent.logEvent("PermissionManagement_Oppo_Guide_Show");
            activity.startActivityForResult(new Intent(activity, OppoAutoStartGuideActivity.class), 1112);
        }
    }

    /** The same storage request under its short name. */
    public static void request(AppCompatActivity activity,
            com.yanzhenjie.permission.PermissionListener requestIntent, com.yanzhenjie.permission.RationaleListener permissionListener) {
        requestStoragePermission(activity, requestIntent, permissionListener);
    }

    /** The auto-start confirmation, under the names the guide views call it by. */
    public static void showAutoStartGuide(FragmentActivity activity, AutoStartCheckCallback listener) {
        showAutoStartCheckDialog(activity, listener);
    }

    public static void requestAutoStart(FragmentActivity activity, AutoStartCheckCallback listener) {
        // Forwards to showAutoStartCheckDialog, the same as showAutoStartGuide.
        showAutoStartCheckDialog(activity, listener);
    }

    /** What the user last answered in the auto-start confirmation. */
    public static boolean isAutoStartEnabled(Context context) {
        // False until a button in the confirmation has been pressed. Closing the dialog with the X
        // leaves the stored value as it was.
        return KvStore.getInstance().getBoolean("background_auto_start_is_allowed", false);
    }

    /** Newly installed apps are scanned while the security switch is on. */
    public static boolean canScan() {
        // Defaults to true, so this returns true until security_switch is stored as false.
        return KvStore.getInstance().getBoolean("security_switch", true);
    }

    public static boolean isUsagePermissionGranted() {
        // Negates the PermissionHelper2 not-granted check, run against the application context.
        return !PermissionHelper2.INSTANCE.isUsageStatsNotGranted(AppContext.getInstance().getContext());
    }

    public static void openAppNotificationSettings(Activity activity, int requestCode) {
        // Uses only the platform package extra. Unlike openNotificationSettings, it has no vendor
        // branch and no fallback.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openUsageAccessSettings(Activity activity, int requestCode) {
        // Opens the system-wide usage access list; no package is attached, so this app's entry is
        // not preselected.
        activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
    }

    public static void openNotificationListenerSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Posts the start instead of running it, so the guide is launched 88 ms after the settings
     * activity was started. It uses the application context and passes 2, while
     * StoragePermissionListener passes 0 with an activity.
     */
    private static void openUsageGuide() {
        AppContext.postDelayed(() -> {
            GuideUsageActivity.start(AppContext.getInstance().getContext(), 2);
        }, 88);
    }
    /**
     * Receives one Permission that combines the read and write storage entries, whether from the
     * Rx request or from PermissionResultListener2.
     */
    public interface PermissionResultCallback {
        void onResult(Permission result);
    }
}
