/*
 * Shows the install notification only when notification permission is granted, logging a push show
 * first. Otherwise it reports the missing permission through two statistics events and shows
 * nothing.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.content.Context
import android.content.pm.PackageInfo
import com.cylerix.android.phonecleaner.notification.utils.PushStatistics
import com.android.pelrivik.statistics.StatisticsAgent
import com.pelrivik.android.base.utils.PermissionsHelper

internal class NotifyInstallShowAction(
        private val context: Context, private val propertyId: String?, private val packageInfo: PackageInfo?) : () -> Unit {
	override fun invoke() {
		if (PermissionsHelper.hasNotificationPermission(context)) {
			PushStatistics.logPushShow(propertyId)
			// A null property id is passed on as an empty string.
			NotifyInstallActivity.showNotification(context, propertyId ?: "", packageInfo)
		} else {
			// 没通知权限
			PushStatistics.reportSimpleEvent("notice_no_permission")
			StatisticsAgent.onEvent("ON_Push_Fail")
		}
	}
}
