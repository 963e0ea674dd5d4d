/*
 * Cancels the notification whose id comes in the int extra "type". A missing extra or -1 does
 * nothing, and a null context or any exception is ignored.
 */
package com.cylerix.android.phonecleaner.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat

class CancelNotificationReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.action
        val type = intent?.getIntExtra("type", -1)
        if (type == null || type == -1) {
            return
        }
        try {
            if (context != null) {
                NotificationManagerCompat.from(context).cancel(type)
            }
        } catch (e: Throwable) {

        }
    }
}
