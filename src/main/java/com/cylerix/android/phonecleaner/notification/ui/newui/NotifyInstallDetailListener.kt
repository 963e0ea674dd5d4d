/*
 * Click handler that opens the splash activity, tagged with a type chosen from the property id,
 * then dismisses the install activity.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.content.Intent
import android.view.View
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity

internal class NotifyInstallDetailListener(
        private val activity: NotifyInstallActivity, private val propertyId: String?) : (View) -> Unit {
	override fun invoke(view: View) {
		val intent = Intent(activity, NotifySplashActivity::class.java)
		// A null or unmatched id launches the splash with no type extra.
		when (propertyId) {
			"Install" -> intent.putExtra("type", 9)
			"Install_Sensitive" -> intent.putExtra("type", 29)
		}
		activity.startActivity(intent)
		activity.dismiss()
	}
}
