/*
 * Click handler that dismisses the given ChargeEndActivity, playing its slide-out.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.view.View

class ChargeEndCloseAction(private val activity: ChargeEndActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.dismiss()
    }
}
