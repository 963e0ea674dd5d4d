/*
 * Shows the saver notification only when notification permission is granted. Otherwise it reports
 * the missing permission through two statistics events and shows nothing.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.content.Context
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.notification.utils.PushStatistics
import com.android.pelrivik.statistics.StatisticsAgent
import com.pelrivik.android.base.utils.PermissionsHelper

internal class NotifySaverShowAction(
        private val context: Context) : () -> Unit {
	override fun invoke() {
		if (PermissionsHelper.hasNotificationPermission(context)) {
			PushStatistics.logPushShow("Saver")
			// The count and battery time are stored before showing, so they stay recorded even if
			// showing the notification throws.
			NotificationShowManager.getInstance().increaseShowCount()
			NotificationUtils.saveBatteryCdTime()
			NotifySaverActivity.showNotification(context)
		} else {
			// 没通知权限
			PushStatistics.reportSimpleEvent("notice_no_permission")
			StatisticsAgent.onEvent("ON_Push_Fail")
		}
	}
}
