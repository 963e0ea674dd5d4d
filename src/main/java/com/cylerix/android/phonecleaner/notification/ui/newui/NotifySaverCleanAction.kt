/*
 * Increments the shared show count and saves the battery time through NotificationUtils. These are
 * the same two calls NotifySaverShowAction makes before it shows its notification.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils

/**
 * 记录展示次数并保存省电冷却时间
 */
internal class NotifySaverCleanAction(
        private val activity: NotifySaverActivity) : () -> Unit {
	override fun invoke() {
		NotificationShowManager.getInstance().increaseShowCount()
		NotificationUtils.saveBatteryCdTime()
	}
}
