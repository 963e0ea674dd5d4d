/*
 * Confirms the notification permission after a type 7 tap on the recommendation card. When
 * notifications are enabled, it logs two enabled events, removes itself from the card so it cannot
 * fire again, and re-renders the card with the card's stored types. Otherwise it stays registered
 * and does nothing.
 */
package com.cylerix.android.phonecleaner.ui.view

import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.util.Launchable
import com.pelrivik.android.base.utils.PermissionsHelper

class NoticePermissionListener(private val recommendView: NewRecommendSingleLineView) :
    Launchable {

    override fun open() {
        if (PermissionsHelper.isNotificationEnabled(recommendView.context)) {

            StatisticsAgent.onEventWithValue(
                "NoticePermission_Enabled",
                "ResultPage_Recommend"
            )
            StatisticsAgent.onEventWithValue(
                "NesscessaryPermission_Requied_Enabled",
                "Permissionname=Permission_AllowNotice;Permissionlocation=ResultPage_Recommend"
            )
            NewRecommendSingleLineView.setNoticeCallback(
                recommendView,
                null
            )
            NewRecommendSingleLineView.updateView(
                recommendView,
                recommendView.recommendType,
                recommendView.funType
            )
        }

    }
}
