/*
 * Tells the user the phone can be cleaned, either as a system notification or as a full-screen
 * pop-up whose button opens NotifySplashActivity with type 2. show() checks AppUtils.canShowNotify
 * and gives NotificationPostTool both paths under id 1102 and tag "Clean". Each path raises
 * NotificationShowManager's show count and stores the home-notice cooldown time. The notification
 * path does this when it posts; the pop-up path stores the time before launching and again, along
 * with the count, in initView.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity
import com.cylerix.android.phonecleaner.notification.utils.NotificationPostTool
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.notification.utils.PushStatistics
import com.pelrivik.android.base.utils.PermissionsHelper
import kotlinx.android.synthetic.main.activity_notify_clean.*

class NotifyCleanerActivity : BaseDialogFullScreenPopUpActivity() {
    override fun getIconSurface(): ImageView = iv_surface

    override fun getIconX(): ImageView = iv_x

    override fun getTitleView(): TextView? = tv_title

    override fun getLayoutRes(): Int = R.layout.activity_notify_clean

    override fun getSubTitle(): TextView? = tv_sub_title

    override fun getDesc(): TextView? = tv_desc

    override fun getSaveTime(): TextView? = tv_save_time

    override fun getNextButton(): TextView = btn_next

    override fun initView(savedInstanceState: Bundle?) {
        // the popup itself counts as a shown notification
        val countShow: () -> Unit = {
            NotificationShowManager.getInstance().increaseShowCount()
        }
        // The count is raised when the view is built, so a pop-up whose start failed in show() is
        // never counted.
        countShow()
        iv_x.setOnClickListener { dismiss() }
        btn_next.apply {
            setOnClickListener(ThrottledClickListener {
                val intent =
                    Intent(this@NotifyCleanerActivity, NotifySplashActivity::class.java)
                intent.putExtra("type", 2)
                startActivity(intent)
                dismiss()
            })
        }
        NotificationUtils.saveLastHomeNotifyCdTime()
    }

    companion object {

        fun show(context: Context) {
            if (AppUtils.canShowNotify(context)) {
                NotificationPostTool.postNotification(1102, {
                    // Without permission nothing is posted, counted or timed. Only the failure is
                    // reported.
                    if (!PermissionsHelper.hasNotificationPermission(context)) {
                        // 没有通知权限
                        PushStatistics.reportSimpleEvent("notice_no_permission")
                        StatisticsAgent.onEvent("ON_Push_Fail")
                    } else {
                        PushStatistics.logPushShow("Clean")
                        NotificationShowManager.getInstance().increaseShowCount()
                        NotificationUtils.saveLastHomeNotifyCdTime()
                        // The count and cooldown are updated before posting, so an exception
                        // thrown by CleanNotifyActivity.postNotification still leaves them set.
                        CleanNotifyActivity.postNotification(context)
                    }
                }, {
                    // The cooldown time is saved before the try, so it is recorded even when
                    // startActivity throws.
                    NotificationUtils.saveLastHomeNotifyCdTime()
                    try {
                        val intent = Intent(context, NotifyCleanerActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    } catch (e: Exception) {

                    }
                }, "Clean")
            }
        }
    }
}
