/*
 * Receives the result of PermissionHelper's auto-start check. When the check reports checked, it
 * logs a statistics event and removes the activity's items of type 0. Dismissal does nothing.
 */
package com.cylerix.android.phonecleaner.ui.security

import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.util.PermissionHelper

class AutoOpenCallback(private val activity: SecurityActivity) : PermissionHelper.AutoStartCheckCallback {

    override fun onAutoStartChecked(checked: Boolean) {
        if (checked) {
            StatisticsAgent.onEvent("Safety_Auto_Opened")
            activity.removeItemsOfType(0)
        }
    }

    override fun onDismissed() {
    }
}
