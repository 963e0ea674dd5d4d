/*
 * Handles taps on necessary-section rows. The status becomes the activity's pendingState and the
 * one-second poll starts. Status 0 also opens the auto-start check, whose callback rebuilds the
 * list.
 */
package com.cylerix.android.phonecleaner.ui.permission

import com.cylerix.android.phonecleaner.util.PermissionHelper
import com.cylerix.android.phonecleaner.widget.PermissionGuideControllView

class PermissionGuideListener(private val activity: PermissionControllActivity) : PermissionGuideControllView.StatusCallback {
    override fun onStatusChanged(permissionControllView: PermissionGuideControllView, status: Int) {
        activity.pendingState = status
        activity.startPolling()
        if (status == 0) {
            PermissionHelper.showAutoStartCheckDialog(activity, PermissionCheckCallback(activity))
        }
    }
}
