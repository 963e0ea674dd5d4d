/*
 * Click handler that dismisses the given saver activity, ignoring which view was clicked.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.view.View

internal class NotifySaverCloseListener(
        private val activity: NotifySaverActivity) : (View) -> Unit {
	override fun invoke(view: View) {
		activity.dismiss()
	}
}
