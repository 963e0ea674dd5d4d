/*
 * Handles the two buttons of a shortcut-permission dialog. The positive button opens a manual help
 * screen and logs an event. The negative button logs an event and, for the first matching vendor
 * check, tries device-specific permission or shortcut screens. If those cannot be opened it falls
 * back to the app's settings page, then after 88 ms opens GuideUsageActivity with a guide mode. If
 * no vendor check matches, only the event is logged.
 */
package com.cylerix.android.phonecleaner.util

import android.content.ComponentName
import android.content.Intent
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog
import com.cylerix.android.phonecleaner.ui.permission.GuideUsageActivity
import com.cylerix.android.phonecleaner.ui.setting.ShortcutManualHelpActivity
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.PermissionsHelper

/**
 * Holds the context used to start every screen; settings fallbacks need it to be a BaseActivity.
 */
class PermissionGuideListener(private val context: android.content.Context) : CommonDialog.CommonDialogClickListener {
    override fun onPositive(type: Int?) {
        // 使用说明
        context.startActivity(Intent(context, ShortcutManualHelpActivity::class.java))
        StatisticsAgent.logEvent("shortcut_manual_click")
    }

    override fun onNegative(type: Int?) {
        // 去设置
        StatisticsAgent.logEvent("sortcut_gosetting_click")
        // Branches are tested in order and only the first true check runs.
        when {
            AdHelper.isOppo() -> {
                // Set only after startActivity returns, so any exception leaves it false and
                // triggers the settings fallback below.
                var opened = false
                try {
                    val intent = Intent()
                    intent.putExtra("packageName", context.packageName)
                    intent.setClassName("com.oppo.launcher", "com.oppo.launcher.shortcut.ShortcutSettingsActivity")
                    // When the launcher activity cannot be resolved, setComponent replaces the
                    // class set above with a security-center screen; the packageName extra stays
                    // on the intent.
                    if (!PermissionHelper2.canHandleIntent(context, intent)) {
                        intent.setComponent(ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity"))
                    }
                    context.startActivity(intent)
                    opened = true
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The settings fallback runs only for a BaseActivity context; any other
                    // context is left with no screen opened.
                    if (context is BaseActivity) {
                        PermissionsHelper.openAppSettings(context, 0, context.getPackageName())
                    }
                }
                if (!opened) {
                    if (context is BaseActivity) {
                        PermissionsHelper.openAppSettings(context, 0, context.getPackageName())
                    }
                }
                // The guide is posted after the delay whether or not any settings screen opened.
                AppContext.postDelayed({ openUsageGuideFive(context) }, 88L)
            }
            AdHelper.isVivo() -> {
                var opened = false
                try {
                    val intent = Intent()
                    intent.putExtra("packageName", context.packageName)
                    intent.setClassName("com.bbk.launcher2", "com.bbk.launcher2.installshortcut.PurviewActivity")
                    // Same resolve-then-replace step as the first branch, with this branch's
                    // launcher activity as the first choice.
                    if (!PermissionHelper2.canHandleIntent(context, intent)) {
                        intent.setComponent(ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity"))
                    }
                    context.startActivity(intent)
                    opened = true
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (context is BaseActivity) {
                        PermissionsHelper.openAppSettings(context, 0, context.getPackageName())
                    }
                }
                if (!opened) {
                    if (context is BaseActivity) {
                        PermissionsHelper.openAppSettings(context, 0, context.getPackageName())
                    }
                }
                AppContext.postDelayed({ openUsageGuideZero(context) }, 88L)
            }
            AdHelper.isMiui() -> {
                var opened = false
                try {
                    // Two editor activity names are tried in turn; the second is used only if
                    // starting the first throws.
                    val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                    intent.putExtra("extra_pkgname", context.packageName)
                    context.startActivity(intent)
                    opened = true
                } catch (e: Exception) {
                    try {
                        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
                        intent.putExtra("extra_pkgname", context.packageName)
                        context.startActivity(intent)
                        opened = true
                    } catch (t: Exception) {
                        // A failure of the second attempt is dropped, leaving opened false so the
                        // settings fallback runs.
                        t.message
                    }
                }
                if (!opened) {
                    if (context is BaseActivity) {
                        PermissionsHelper.openAppSettings(context, 0, context.getPackageName())
                    }
                }
                AppContext.postDelayed({ openUsageGuideFiveAlt(context) }, 88L)
            }
            AdHelper.isHuawei() -> {
                var opened = false
                try {
                    val intent = Intent()
                    // Only this branch adds NEW_TASK to its intent, letting it start from a
                    // non-Activity context.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.setComponent(ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"))
                    context.startActivity(intent)
                    opened = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (!opened) {
                    if (context is BaseActivity) {
                        PermissionsHelper.openAppSettings(context, 0, context.getPackageName())
                    }
                }
                AppContext.postDelayed({ openUsageGuideFiveHuawei(context) }, 88L)
            }
        }
    }

    /**
     * Opens the usage guide with mode 5; three of the four helpers pass 5 and only
     * openUsageGuideZero passes 0.
     */
    private fun openUsageGuideFive(context: android.content.Context) {
        GuideUsageActivity.start(context, 5)
    }

    private fun openUsageGuideZero(context: android.content.Context) {
        GuideUsageActivity.start(context, 0)
    }

    private fun openUsageGuideFiveAlt(context: android.content.Context) {
        GuideUsageActivity.start(context, 5)
    }

    private fun openUsageGuideFiveHuawei(context: android.content.Context) {
        GuideUsageActivity.start(context, 5)
    }
}
