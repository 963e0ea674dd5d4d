/*
 * Confirms the notification listener permission after a type 8 tap. When the
 * BIND_NOTIFICATION_LISTENER_SERVICE check passes, it logs one enabled event and removes itself
 * from the card. Unlike the notice listener, it does not re-render the card.
 */
package com.cylerix.android.phonecleaner.ui.view

import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.util.Openable
import com.pelrivik.android.base.utils.PermissionsHelper

class NotificationPermissionListener(private val recommendView: NewRecommendSingleLineView) :
    Openable {

    override fun open() {
        if (PermissionsHelper.hasPermission(
                recommendView.context,
                "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"
            )
        ) {

            StatisticsAgent.onEventWithValue(
                "NesscessaryPermission_Requied_Enabled",
                "Permissionname=Permission_Notice;Permissionlocation=ResultPage_Recommend"
            )
            NewRecommendSingleLineView.setNotificationCallback(recommendView, null)
        }

    }
}
