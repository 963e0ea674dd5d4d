/*
 * Click handler that opens the splash activity with a fixed type extra of 5, then dismisses the
 * saver activity it was built with.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.content.Intent
import android.view.View
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity

internal class NotifySaverDetailListener(
        private val activity: NotifySaverActivity) : (View) -> Unit {
	override fun invoke(view: View) {
		val intent = Intent(activity, NotifySplashActivity::class.java)
		intent.putExtra("type", 5)
		activity.startActivity(intent)
		activity.dismiss()
	}
}
