/*
 * A dialog callback for the notification clean screen in which only the negative button does
 * anything: it logs a usage event and then opens information protection. If the notification
 * listener permission is already held, it goes straight to InformationProtectionActivity;
 * otherwise it opens InformationProtectionEnableActivity.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage

import android.content.Context
import android.content.Intent
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog
import com.cylerix.android.phonecleaner.ui.informationprotection.InformationProtectionActivity
import com.cylerix.android.phonecleaner.ui.informationprotection.InformationProtectionEnableActivity
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.PermissionsHelper

/**
 * 对话框回调，跳转到信息保护页面
 */
class NotificationInfoProtectionListener internal constructor(internal val activity: NotificationCleanActivity) : CommonDialog.CommonDialogClickListener {
    override fun onNegative(position: Int?) {
        // The activity serves as the context for both intents.
        val context: Context = activity
        //埋点
        StatisticsAgent.logEvent("Sum_InformationProtection_Use")
        //是否开启权限
        PermissionsHelper.hasPermission(AppContext.getInstance().getContext(), "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE").let {
            //有权限，进信息保护
            if (it) {
                val intent = Intent(context, InformationProtectionActivity::class.java)
                context.startActivity(intent)
            } else {
                //无权限，进权限界面
                val intent = Intent(context, InformationProtectionEnableActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    /**
     * The positive button has no effect here, and neither callback uses position.
     */
    override fun onPositive(position: Int?) {
    }

}
