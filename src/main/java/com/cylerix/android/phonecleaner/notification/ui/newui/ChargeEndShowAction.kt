/*
 * Starts ChargeEndActivity from any context. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
 * launch it, and any start failure is swallowed.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.content.Context
import android.content.Intent

class ChargeEndShowAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        try {
            val intent = Intent(context, ChargeEndActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
        }
    }
}
