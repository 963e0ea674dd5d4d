/*
 * Launches the install activity with the property id and, only if it is non-null, the package info
 * as intent extras. Any exception from the launch is swallowed.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo

internal class NotifyInstallStartAction(
        private val context: Context, private val propertyId: String?, private val packageInfo: PackageInfo?) : () -> Unit {
	override fun invoke() {
		try {
			val intent = Intent(context, NotifyInstallActivity::class.java)
			// Android requires this flag when the context is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			intent.putExtra("propertyId", propertyId)
			if (packageInfo != null) {
				intent.putExtra("packageInfo", packageInfo)
			}
			context.startActivity(intent)
		} catch (e: Exception) {
		}
	}
}
