/*
 * With notification permission it logs a "Battery" push show, stores the current time as
 * last_charge_push_time and posts the charge notification. Without permission it reports
 * notice_no_permission and ON_Push_Fail instead.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.content.Context
import com.cylerix.android.phonecleaner.notification.utils.PushStatistics
import com.android.pelrivik.statistics.StatisticsAgent
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PermissionsHelper

class NotifyChargeShowPermissionAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        if (!PermissionsHelper.hasNotificationPermission(context)) {
            PushStatistics.reportSimpleEvent("notice_no_permission")
            StatisticsAgent.onEvent("ON_Push_Fail")
        } else {
            PushStatistics.logPushShow("Battery")
            // Milliseconds are divided down to whole seconds, so 12345678 ms is stored as 12345,
            // the same unit NotifyChargeInitViewAction writes.
            KvStore.getInstance().putLong("last_charge_push_time", System.currentTimeMillis()/1000)
            NotifyChargeActivity.postNotification(context)
        }
    }
}
