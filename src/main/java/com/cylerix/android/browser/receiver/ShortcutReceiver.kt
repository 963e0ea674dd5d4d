/*
 * Records in a process-wide volatile flag that any broadcast reached this receiver, and isReceived
 * reads it. Nothing here ever clears the flag.
 */
package com.cylerix.android.browser.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ShortcutReceiver: BroadcastReceiver() {
    companion object {
        @Volatile
        private var received = false
        @JvmStatic
        fun isReceived() = received
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        received = true
    }
}
