/*
 * Filters a threat scan result and reports a running threat count. Entries the user ignored are
 * dropped, matched by package name for apps and full path for files. Threats that are known and
 * not ignored but missing from this result are added back if their app or file still exists. The
 * final size is added to a counter shared with the creator. For auto scans it stores the count and
 * alerts the user through a started activity or a notification, then passes the accumulated total
 * to the listener.
 */
package com.cylerix.android.phonecleaner.util

import android.content.Context
import android.content.Intent
import android.os.Build
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.data.ThreatInfo
import com.cylerix.android.phonecleaner.kaspersky.ThreatScanner
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager
import com.cylerix.android.phonecleaner.notification.ui.LocalNotificationActivity
import com.cylerix.android.phonecleaner.notification.utils.PushStatistics
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PermissionsHelper
import kotlin.jvm.internal.Ref

/**
 * countRef is owned by the creator and grows with each result, so the listener sees a running
 * total; e.g. results of 2 and then 3 report 2 and then 5.
 */
class ThreatScanCallback internal constructor(
    private val countRef: Ref.IntRef,
    private val autoScan: Boolean?,
    private val context: Context,
    private val listener: IndexSelectListener?
) : ThreatScanner.ScanListener {

    override fun onResult(list: ArrayList<ThreatInfo>?) {
        val ignoredThreats = ThreatScanner.getIgnoredThreats()

        val validList = ArrayList<ThreatInfo>()
        if (list != null && list.isNotEmpty()) {
            for (value in list) {
                var isIgnore = false
                // One match among the ignored entries is enough to drop the threat; the ignored
                // entry's isApplication picks the key.
                for (ti in ignoredThreats) {
                    if (ti.isApplication) {
                        if (ti.packageName == value.packageName) isIgnore = true
                    } else {
                        if (ti.fileFullPath == value.fileFullPath) isIgnore = true
                    }
                }
                if (!isIgnore) {
                    validList.add(value)
                }
            }
        }

        // Add back not-ignored threats missing from this result whose app or file still exists
        val nonProList = ArrayList<ThreatInfo>()
        // Here the valid entry's isApplication picks whether package name or path is compared.
        for (ti in ThreatScanner.getUnignoredThreats()) {
            var isIn = false
            for (value in validList) {
                if (value.isApplication) {
                    if (ti.packageName == value.packageName) isIn = true
                } else {
                    if (ti.fileFullPath == value.fileFullPath) isIn = true
                }
            }
            // Known threats whose app was uninstalled or whose file is gone are not carried
            // forward.
            if (!isIn) {
                if (ti.isApplication) {
                    if (AppUtils.isAppInstalled(context, ti.packageName)) {
                        nonProList.add(ti)
                    }
                } else {
                    if (FileUtils.isFileExist(ti.fileFullPath)) {
                        nonProList.add(ti)
                    }
                }
            }
        }

        validList.addAll(nonProList)
        countRef.element += validList.size

        // autoScan is nullable, so only an explicit true enables alerting.
        if (autoScan == true && !AppUtils.isAndroid71()) {
            KvStore.getInstance().putInt("AUTO_SCAN_RESULT_SIZE", countRef.element)
            // On API 28 and below, with the background pop permission, the alert is an activity
            // started from this context. FLAG_ACTIVITY_NEW_TASK is needed because the context may
            // not be an Activity. Reminder type 19 matches the notification id used in the other
            // branch.
            if (Build.VERSION.SDK_INT <= 28 && PermissionHelper2.checkBackgroundPopPermission(context)) {
                PushStatistics.logPushShow("AutoSafety")
                val intent = Intent(context, LocalNotificationActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("reminder_type", 19)
                context.startActivity(intent)
            } else {
                if (PermissionsHelper.isNotificationEnabled(context)) {
                    NotificationShowManager.getInstance().showNotification(context, 19)
                    PushStatistics.logPushShow("AutoSafety")
                } else {
                    PushStatistics.reportSimpleEvent("notice_no_permission")
                    StatisticsAgent.logEvent("ON_Push_Fail")
                    // Returning here also skips recordUse and the listener, so no total is
                    // reported when notifications are off.
                    return
                }
            }
            TodayUseFunctionUtils.recordUse(countRef.element.toLong(), TodayUseFunctionUtils.UseFunction.Safe, true)
        }

        val totalCount = countRef.element
        listener?.onIndexSelected(totalCount)
    }

    /**
     * Progress updates are ignored; only the final result is used.
     */
    override fun onProgress(current: Int, total: Int, remaining: Int) {
    }
}
