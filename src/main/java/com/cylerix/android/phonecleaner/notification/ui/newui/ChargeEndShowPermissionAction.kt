/*
 * Posts the charge-end notification only when notification permission is granted, logging a
 * "Charge_end" push show first. Without permission it reports notice_no_permission and
 * ON_Push_Fail and posts nothing.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.content.Context
import com.cylerix.android.phonecleaner.notification.utils.PushStatistics
import com.android.pelrivik.statistics.StatisticsAgent
import com.pelrivik.android.base.utils.PermissionsHelper

class ChargeEndShowPermissionAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        if (!PermissionsHelper.hasNotificationPermission(context)) {
            PushStatistics.reportSimpleEvent("notice_no_permission")
            StatisticsAgent.onEvent("ON_Push_Fail")
        } else {
            PushStatistics.logPushShow("Charge_end")
            ChargeEndActivity.postChargeEndNotification(context)
        }
    }
}
