/*
 * Handles the result of the auto-start permission request started from the recommendation card. It
 * logs an enabled event only when the check reports it can open, and a dismissal does nothing.
 */
package com.cylerix.android.phonecleaner.ui.view

import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.util.PermissionHelper

class AutoOpenPermissionListener : PermissionHelper.AutoStartCheckCallback {

    override fun onDismissed() {

    }

    override fun onAutoStartChecked(canOpen: Boolean) {
        if (canOpen) {
            //用户开启了自启动权限，记录埋点
            StatisticsAgent.onEventWithValue(
                "NesscessaryPermission_Requied_Enabled",
                "Permissionname=Auto_Open;Permissionlocation=ResultPage_Recommend"
            )
        }
    }
}
