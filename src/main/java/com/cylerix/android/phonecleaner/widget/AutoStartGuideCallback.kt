/*
 * Forwards auto-start checks to the guide view: any result, enabled or not, just calls
 * updateGuideView, and dismissal does nothing.
 */
package com.cylerix.android.phonecleaner.widget

import com.cylerix.android.phonecleaner.util.PermissionHelper

class AutoStartGuideCallback(private val view: AutoStartPermissionGuideControllView) : PermissionHelper.AutoStartCheckCallback {
    override fun onAutoStartChecked(autoStartEnabled: Boolean) {
        view.updateGuideView()
    }

    override fun onDismissed() {
    }
}
