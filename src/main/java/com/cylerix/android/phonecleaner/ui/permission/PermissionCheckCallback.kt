/*
 * Rebuilds the activity's permission list once the auto-start check finishes, whether or not it
 * was granted; dismissing the check does nothing.
 */
package com.cylerix.android.phonecleaner.ui.permission

import com.cylerix.android.phonecleaner.util.PermissionHelper

class PermissionCheckCallback(private val activity: PermissionControllActivity) : PermissionHelper.AutoStartCheckCallback {
    override fun onAutoStartChecked(granted: Boolean) {
        activity.buildPermissionList()
    }

    override fun onDismissed() {
    }
}
