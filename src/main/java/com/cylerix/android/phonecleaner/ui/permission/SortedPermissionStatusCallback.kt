/*
 * Handles taps on function-section rows: each status is stored as the activity's pendingState and
 * starts polling, then the status picks an action. Status 1 requests storage and 0 opens the
 * auto-start check. Status 22 shows the activity's confirm dialog for the background pop
 * permission, 23 opens notification settings and 24 requests coarse and fine location. Outcomes of
 * system screens are not handled here; the activity's poll and its onResume rebuild pick them up.
 */
package com.cylerix.android.phonecleaner.ui.permission

import android.os.Build
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog
import com.cylerix.android.phonecleaner.ui.home.HomeEntryTracker
import com.cylerix.android.phonecleaner.util.PermissionHelper
import com.cylerix.android.phonecleaner.widget.PermissionGuideControllView
import com.blankj.utilcode.util.AppUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.Utils
import com.yanzhenjie.permission.PermissionListener

class SortedPermissionStatusCallback(private val activity: PermissionControllActivity) : PermissionGuideControllView.StatusCallback {

    override fun onStatusChanged(permissionControllView: PermissionGuideControllView, status: Int) {
        activity.pendingState = status
        activity.startPolling()

        if (status == 1) {
            // Captured before the request, so the grant event is logged only when storage was
            // missing beforehand.
            var wasAlreadyGranted = PermissionHelper.hasStoragePermission()
            if (!wasAlreadyGranted) {
                // Reports the missing state before the system prompt appears.
                HomeEntryTracker.reportStoragePermission(0, false, status)
            }
            PermissionHelper.requestStoragePermissionRx(activity) { result ->
                if (result.granted) {
                    if (!wasAlreadyGranted) {
                        // The event is skipped when HomeEntryTracker gives no name for click
                        // source 1.
                        val eventName = HomeEntryTracker.getClickEventName(1)
                        if (eventName != null) {
                            StatisticsAgent.logEventWithValue("StoragePermissionApplication_Get", eventName)
                        }
                    }
                } else if (!result.shouldShowRequestPermissionRationale && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    // A denial with no rationale to show means the system will not prompt again,
                    // so below Android 11 (R) a dialog points to the app details settings instead.
                    val dialog = CommonDialog()
                    dialog.setContent(activity.getString(2131758321, Utils.getAppName(activity)))
                    dialog.setConfirmResId(2131757926)
                    dialog.setCancelResId(2131757905)
                    dialog.setClickListener(object : CommonDialog.CommonDialogClickListener {
                        override fun onPositive(position: Int?) {
                            StatisticsAgent.logEvent("StoragePermissionsDialogCancelClick")
                        }

                        // The negative button is the one that opens the app details settings page.
                        override fun onNegative(position: Int?) {
                            StatisticsAgent.logEvent("StoragePermissionsDialogSetupClick")
                            AppUtils.launchAppDetailsSettings()
                        }
                    })
                    // Skipped while the activity is closing, so no dialog is attached to a
                    // finishing activity.
                    if (!activity.isClosing()) {
                        dialog.show(activity.supportFragmentManager, "")
                    }
                }
            }
        } else if (status == 0) {
            PermissionHelper.showAutoStartCheckDialog(activity, PermissionCheckCallback(activity))
        } else if (status == 22) {
            StatisticsAgent.logEvent("PermissionManagement_Permission5_CheckDialoge_Show")
            if (!activity.isFinishing) {
                activity.confirmDialog?.show(activity.supportFragmentManager, "123")
            }
            // Not sure marks BACKGROUND_POP granted on the tapped row itself.
            activity.confirmDialog?.notSureClick = {
                StatisticsAgent.logEvent("PermissionManagement_Permission5_CheckDialoge_Nocheck_Click")
                permissionControllView.grantPermission("BACKGROUND_POP")
            }
            // Confirming stores the open_background_pop_permission flag, closes the dialog and
            // rebuilds the list.
            activity.confirmDialog?.confirmClick = {
                StatisticsAgent.logEvent("PermissionManagement_Permission5_CheckDialoge_Opened_Click")
                KvStore.getInstance().putBoolean("open_background_pop_permission", true)
                activity.confirmDialog?.dismissAllowingStateLoss()
                activity.buildPermissionList()
            }
            activity.confirmDialog?.closeClick = {
                StatisticsAgent.logEvent("PermissionManagement_Permission5_CheckDialoge_Close_Click")
            }
        } else if (status == 23) {
            PermissionsHelper.openNotificationSettings(activity)
        } else if (status == 24) {
            // No listener is passed; the result reaches the screen through the poll and the next
            // rebuild.
            PermissionsHelper.requestPermissions(activity, null as PermissionListener?, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
        }
    }
}
