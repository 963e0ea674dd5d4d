/*
 * When invoked, reads the clicked view id and resets the scan views. It then opens the permission
 * guide only if PermissionHelper2 reports the background-pop check as true.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import com.cylerix.android.phonecleaner.util.PermissionHelper2

internal class DepthCleanPermissionDialogAction(private val activity: DepthCleanActivity) : () -> Unit {
    override fun invoke() {
        activity.getClickedViewId()
        activity.resetScanViews()
        if (PermissionHelper2.checkBackgroundPopPermission(activity)) {
            activity.showPermissionGuide()
        }
    }
}
