/*
 * Sends an int type code to one notification screen or push action. For several codes it first
 * fills shared singletons with fixed sample values, and that setter runs before the screen is
 * shown. The public static launching flag is set at entry and cleared on both the normal path and
 * the exception path. Codes with no case of their own reach the default branch. There,
 * notification 1101 is posted through NotificationPostTool with a ReminderAction and an
 * ActivityLaunchAction, but only when a source name was chosen.
 */
package com.cylerix.android.phonecleaner.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cylerix.android.phonecleaner.data.ScreenMetrics;
import com.cylerix.android.phonecleaner.data.ThreatInfo;
import com.cylerix.android.phonecleaner.data.model.GlobalTrash;
import com.cylerix.android.phonecleaner.notification.WeatherPushManager;
import com.cylerix.android.phonecleaner.notification.ui.newui.ChargeEndActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.CleanNotifyActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.CpuNotifyActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyChargeActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyCleanOverActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyFlowActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyInstallActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifySaverActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyScanOverActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyUninstallActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyVirusActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyWifiActivity;
import com.cylerix.android.phonecleaner.notification.utils.NotificationPostTool;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.push.PushManager;
import com.cylerix.android.phonecleaner.ui.clean.TrashScanner;
import com.cylerix.android.phonecleaner.ui.depthclean.DepthCleanState;
import com.cylerix.android.phonecleaner.ui.security.ScanDataHolder;
import com.cylerix.android.phonecleaner.ui.weather.WeatherPushActivity;
import com.pelrivik.android.base.AppContext;

import java.util.ArrayList;

public class NotificationLauncher {

    /**
     * True from the start of showNotification until it returns or catches an exception.
     */
    public static boolean launching = false;

    public static void showNotification(Context context, int type) {
        // Any Exception from a screen or setter is caught and printed here, so callers never see
        // it.
        try {
            launching = true;
            // Stays null in every explicit case; only the default branch can assign it.
            String from = null;
            switch (type) {
                case 0:
                    CpuNotifyActivity.show(context);
                    break;
                case 6:
                    // Cases 5 and 6 both set the ScreenMetrics level to 10 before their charge
                    // screen opens.
                    ScreenMetrics.INSTANCE.setLevel(10);
                    ChargeEndActivity.showChargeEndNotification(context);
                    break;
                case 7:
                    CleanNotifyActivity.show(context);
                    break;
                case 5:
                    ScreenMetrics.INSTANCE.setLevel(10);
                    NotifyChargeActivity.show(context);
                    break;
                case 15:
                    // The size is 1 * 1024 * 1024 = 1,048,576, held as a long because of the L
                    // suffix; case 16 passes the same size with false.
                    NotifyFlowActivity.show(context, true, 1 * 1024 * 1024L);
                    break;
                case 3:
                    // Passes null where the other uninstall cases (9 and 11) pass a PackageInfo.
                    NotifyUninstallActivity.Companion.show(context, "Security", null);
                    break;
                case 2:
                    NotifySaverActivity.show(context);
                    break;
                case 1:
                    UseReportHelper.INSTANCE.startUseReportActivity(context, true);
                    break;
                case 12:
                    // Cases 12 and 13 build a sample ThreatInfo with the same last two fields;
                    // case 13 passes null for the first two.
                    ThreatInfo info = new ThreatInfo("com.cylerix.android.keepclean", "clean", "sdcard/Download/unknown", "unknown");
                    NotifyVirusActivity.Companion.show(context, info);
                    break;
                case 18: // 安全扫描优
                    // The label string and the int are passed together; cases 4, 18, 19, 22 and 23
                    // all open this screen with different pairs.
                    NotifyScanOverActivity.Companion.show(context, "Safe_Scaned_Excellent", 5);
                    break;
                case 19://  网络扫描完毕
                    NotifyScanOverActivity.Companion.show(context, "NetWork_Scaned", 3);
                    break;
                case 13: {
                    ThreatInfo threatInfo = new ThreatInfo(null, null, "sdcard/Download/unknown", "unknown");
                    NotifyVirusActivity.Companion.show(context, threatInfo);
                    break;
                }
                case 14:
                    NotifyWifiActivity.Companion.show(context);
                    break;
                case 4: {// 安全扫描完毕
                    // Replaces the shared threat list with a new one-entry list, dropping whatever
                    // was there before, so the scan-over screen opens with this sample threat.
                    ScanDataHolder.threatList = new ArrayList<>();
                    ThreatInfo threatInfo = new ThreatInfo("com.cylerix.android.keepclean", "clean", "sdcard/Download/unknown", "unknown");
                    ScanDataHolder.threatList.add(threatInfo);
                    NotifyScanOverActivity.Companion.show(context, "Safe_Scaned", 5);
                    break;
                }
                case 20: // 深度扫描完毕
                    // The total size is stored in the DepthCleanState singleton before the
                    // clean-over screen is shown.
                    DepthCleanState.INSTANCE.setTotalSize(5485760000L);
                    NotifyCleanOverActivity.show(context, "DeepScaned");
                    break;
                case 17: {
                    // Passes -1L as the size, unlike the 1,048,576 used by cases 15 and 16.
                    NotifyFlowActivity.show(context, false, -1L);
                    break;
                }
                case 16: {
                    NotifyFlowActivity.show(context, false, 1 * 1024 * 1024L);
                    break;
                }
                case 21: { // 垃圾清理推荐
                    // A new GlobalTrash with only ramSize set replaces the TrashScanner's current
                    // trash before the junk-file screen opens.
                    GlobalTrash trash = new GlobalTrash();
                    trash.ramSize = 300000000;
                    TrashScanner.getInstance().setTrash(trash);
                    NotifyCleanOverActivity.show(context, "JunkFile_Scaned");
                    break;
                }
                case 11: { // 应用清理
                    // This case and cases 8, 9 and 10 pass a PackageInfo where only packageName is
                    // set; all other fields keep their defaults.
                    PackageInfo appP = new PackageInfo();
                    appP.packageName = "com.cylerix.android.keepclean";
                    NotifyUninstallActivity.Companion.show(context, "AppClean", appP);
                    break;
                }
                case 22:
                    NotifyScanOverActivity.Companion.show(context, "Boost", 1);
                    break;
                case 23:
                    NotifyScanOverActivity.Companion.show(context, "Boost2", 1);
                    break;
                case 24: {
                    // Fetches the token with the application context from AppContext and uploads it.
                    PushManager.getInstance().fetchFcmToken();
                    break;
                }
                case 25: {
                    NotificationUtils.showUpdateNotification(1, 0, "自定义提示", "");
                    break;
                }
                case 26: {
                    // Started directly from the caller's context, with no FLAG_ACTIVITY_NEW_TASK
                    // added here, unlike ActivityLaunchAction.
                    Intent intent = WeatherPushActivity.newIntent(true);
                    context.startActivity(intent);
                    break;
                }
                case 27: {
                    WeatherPushManager.INSTANCE.testTodayWeatherPush();
                    break;
                }
                case 28: {
                    WeatherPushManager.INSTANCE.testFutureWeatherPush();
                    break;
                }
                // 安装通知
                case 8: // Install
                {
                    PackageInfo app = new PackageInfo();
                    app.packageName = "com.cylerix.android.keepclean";
                    NotifyInstallActivity.show(context, "Install", app);
                    break;
                }
                case 9: // Uninstall
                {
                    PackageInfo app = new PackageInfo();
                    app.packageName = "com.cylerix.android.keepclean";
                    NotifyUninstallActivity.Companion.show(context, "Uninstall", app);
                }
                // This break sits after case 9's block but still ends case 9, so control does not
                // fall into case 10.
                break;
                case 10:
                {
                    PackageInfo app = new PackageInfo();
                    app.packageName = "com.cylerix.android.keepclean";
                    NotifyInstallActivity.show(context, "Install_Sensitive", app);
                    break;
                }
                default:
                    // Source name for reminder types that are posted as a notification
                    switch (type) {
                        case 0:
                            from = "Cpu";
                            break;
                        case 1:
                            from = "Boost";
                            break;
                        case 3:
                            from = "Saver";
                            break;
                        case 6:
                            from = "Clean";
                            break;
                        case 7:
                            from = "Security";
                            break;
                        case 8:
                            from = "Flow";
                            break;
                    }
                    if (from != null) {
                        // Both actions carry the same type and are handed, with the source name,
                        // to NotificationPostTool under id 1101.
                        NotificationPostTool.INSTANCE.postNotification(1101
                                , new ReminderAction(context, type)
                                , new ActivityLaunchAction(context, type)
                                , from);
                    }
                    break;
            }
            // Reached only when no exception was thrown; otherwise the catch block clears the
            // flag.
            launching = false;
        } catch (Exception e) {
            e.printStackTrace();
            launching = false;
        }
    }

}
