/*
 * Click handler that opens NotifySplashActivity with type 27 and then dismisses the
 * ChargeEndActivity, so the popup slides away after the launch is requested.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.content.Intent
import android.view.View
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity

class ChargeEndSplashAction(private val activity: ChargeEndActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        val intent = Intent(activity, NotifySplashActivity::class.java)
        intent.putExtra("type", 27)
        activity.startActivity(intent)
        activity.dismiss()
    }
}
