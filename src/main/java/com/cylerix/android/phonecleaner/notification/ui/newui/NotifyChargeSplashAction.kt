/*
 * Click handler that launches NotifySplashActivity with type 17 and then dismisses the
 * NotifyChargeActivity popup with its slide-out.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.content.Intent
import android.view.View
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity

class NotifyChargeSplashAction(private val activity: NotifyChargeActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        val i = Intent(activity, NotifySplashActivity::class.java)
        i.putExtra("type", 17)
        activity.startActivity(i)
        activity.dismiss()
    }
}
