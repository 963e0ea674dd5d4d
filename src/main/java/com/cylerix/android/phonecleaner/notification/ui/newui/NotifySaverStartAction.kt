/*
 * Launches the saver activity as a new task so that a non-activity context can start it. Any
 * exception from the launch is swallowed.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.content.Context
import android.content.Intent

internal class NotifySaverStartAction(
        private val context: Context) : () -> Unit {
	override fun invoke() {
		try {
			val intent = Intent(context, NotifySaverActivity::class.java)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			context.startActivity(intent)
		} catch (e: Exception) {
		}
	}
}
