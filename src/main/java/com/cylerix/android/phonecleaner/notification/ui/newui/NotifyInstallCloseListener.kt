/*
 * Click handler that dismisses the given install activity, ignoring which view was clicked.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.view.View

internal class NotifyInstallCloseListener(
        private val activity: NotifyInstallActivity) : (View) -> Unit {
	override fun invoke(view: View) {
		activity.dismiss()
	}
}
