package com.cylerix.android.phonecleaner.notification.ui.newui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity
import com.cylerix.android.phonecleaner.notification.utils.NotificationPostTool
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.notification.utils.PushStatistics
import com.pelrivik.android.base.utils.PermissionsHelper
import kotlinx.android.synthetic.main.activity_notify_flow.*

class NotifyFlowActivity : BaseDialogFullScreenPopUpActivity() {
    // These are filled from the intent in initView. The defaults 0, true and 0L apply when an
    // extra is absent.
    private var notifyId = 0
    private var isMonth = true
    private var flowSize = 0L

    override fun getIconSurface(): ImageView = iv_surface

    override fun getIconX(): ImageView = iv_x

    override fun getTitle(): TextView? = tv_title

    override fun getLayoutRes(): Int = R.layout.activity_notify_flow

    override fun getSubTitle(): TextView? = tv_sub_title

    override fun getDesc(): TextView? = tv_desc

    override fun getSaveTime(): TextView? = tv_save_time

    override fun getNextButton(): TextView = btn_next

    override fun initView(savedInstanceState: Bundle?) {
        // the popup itself counts as a shown notification
        val countShow: () -> Unit = {
            NotificationUtils.onFlowNotifyShown()
            NotificationShowManager.getInstance().increaseShowCount()
        }
        countShow()
        notifyId = intent.getIntExtra("notifyId", 0)
        isMonth = intent.getBooleanExtra("isMonth", true)
        flowSize = intent.getLongExtra("flowSize", 0)
        iv_x.img_x.setOnClickListener { dismiss() }
        btn_next.apply {
            _IntervalKt.to<View>(this, 2).setOnClickListener {
                val intent =
                    Intent(this@NotifyFlowActivity, NotifySplashActivity::class.java)
                // flowSize -1 overrides isMonth and always gives type 30. Otherwise isMonth=true
                // gives 14 and false gives 13; for example isMonth=false with flowSize=-1 gives
                // 30.
                intent.putExtra("type", if (flowSize == -1L) 30 else if (isMonth) 14 else 13)
                // show never puts notifyId, so a popup opened through it passes 0 here.
                intent.putExtra("notifyId", notifyId)
                startActivity(intent)
                dismiss()
            }
        }
    }

    companion object {

        fun show(context: Context, propertyId: String, isMonth: Boolean, flowSize: Long) {
            if (AppUtils.canShowNotify(context)) {
                // This uses 1101, the same id NotifyCleanOverActivity.show passes.
                NotificationPostTool.postNotification(1101, {
                    if (!PermissionsHelper.hasNotificationPermission(context)) {
                        // 没有通知权限
                        PushStatistics.reportFail("notice_no_permission")
                        StatisticsAgent.onEvent("ON_Push_Fail")
                    } else {
                        PushStatistics.reportShow(propertyId)
                        // The flow mark and show count come before posting, so they are recorded
                        // even if posting throws.
                        NotificationUtils.onFlowNotifyShown()
                        NotificationShowManager.getInstance().increaseShowCount()
                        postNotification(context, isMonth, flowSize)
                    }
                }, {
                    try {
                        val intent = Intent(context, NotifyFlowActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // propertyId goes to postNotification but not into the intent; the popup
                        // reads only isMonth, flowSize and notifyId.
                        intent.putExtra("isMonth", isMonth)
                        intent.putExtra("flowSize", flowSize)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                    }
                }, propertyId)
            }
        }
    }
}
