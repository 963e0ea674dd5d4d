package com.cylerix.android.phonecleaner.notification.ui.newui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.notification.utils.NotificationPostTool
import com.cylerix.android.phonecleaner.notification.utils.PushStatistics
import com.cylerix.android.phonecleaner.ui.clean.TrashListActivity
import com.cylerix.android.phonecleaner.ui.depthclean.DepthCleanActivity
import com.blankj.utilcode.util.SpanUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import kotlinx.android.synthetic.main.activity_notify_clean_over.*

class NotifyCleanOverActivity : BaseDialogFullScreenPopUpActivity() {

    // Read lazily because the intent exists only once the activity is created. It is null when the
    // extra is missing, which matches no background below and takes the TrashListActivity route on
    // click.
    private val propertyId by lazy {
        return@lazy intent.getStringExtra("propertyId")
    }

    override fun getIconSurface(): ImageView = iv_surface

    override fun getIconX(): ImageView = iv_x

    override fun getTitle(): TextView? = tv_title

    override fun getLayoutRes(): Int = R.layout.activity_notify_clean_over

    override fun getSubTitle(): TextView? = tv_sub_title

    override fun getDesc(): TextView? = tv_desc

    override fun getSaveTime(): TextView? = tv_save_time

    override fun getNextButton(): TextView = btn_next

    override fun addBackgroundMask(): Boolean {
        // An unknown or null id leaves the layout's background unchanged. Keys, including the
        // spelling "DeepScaned", must match what callers pass to show.
        when (propertyId) {
            "Clean" -> iv_background.setBackgroundResource(R.mipmap.battery_n)
            "SpeedUp" -> iv_background.setBackgroundResource(R.mipmap.battery_over)
            "DeepScaned" -> iv_background.setBackgroundResource(R.mipmap.battery_er)
            "Battery" -> iv_background.setBackgroundResource(R.mipmap.battery_s)
        }
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Only DeepScaned gets the two-line save-time text, 24 over 15 size. Other ids leave
        // tv_save_time untouched here.
        if (propertyId == "DeepScaned") {
            tv_save_time?.text = SpanUtils()
                .append(getString(R.string.Notify_Over_Desc_1)).setFontSize(24, false)
                .append("\n")
                .append(getString(R.string.Notify_Over_Desc_2)).setFontSize(15, false)
                .create()
        }
        iv_x.img_x.setOnClickListener { dismiss() }
        btn_next.apply {
            // DeepScaned reopens DepthCleanActivity and every other id opens TrashListActivity.
            // CLEAR_TOP with SINGLE_TOP brings back a running instance instead of stacking
            // another.
            _IntervalKt.to<View>(this, 2).setOnClickListener {
                if (propertyId == "DeepScaned") {
                    val intent =
                        Intent(this@NotifyCleanOverActivity, DepthCleanActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    PushStatistics.reportClick(propertyId)
                    recycleBitmap()
                    startActivity(intent)
                } else {
                    val intent =
                        Intent(this@NotifyCleanOverActivity, TrashListActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    PushStatistics.reportClick(propertyId)
                    recycleBitmap()
                    startActivity(intent)
                }
                // This runs after either branch, so the popup closes once the target has been
                // started.
                dismiss()
            }
        }
    }

    companion object {

        fun show(context: Context, propertyId: String) {
            // The first callback checks permission and either reports notice_no_permission or
            // posts a notification. The second opens this popup with propertyId, so its background
            // and click target follow the same id.
            if (AppUtils.canShowNotify(context)) {
                NotificationPostTool.postNotification(1101, {
                    if (!PermissionsHelper.hasNotificationPermission(context)) {
                        // 没有通知权限
                        PushStatistics.reportFail("notice_no_permission")
                        StatisticsAgent.onEvent("ON_Push_Fail")
                    } else {
                        PushStatistics.reportShow(propertyId)
                        postCleanNotification(context, propertyId)
                    }
                }, {
                    try {
                        val intent = Intent(context, NotifyCleanOverActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("propertyId", propertyId)
                        // A failed launch is swallowed, so nothing is shown and nothing is
                        // reported.
                        context.startActivity(intent)
                    } catch (e: Exception) {
                    }
                }, propertyId)
            }
        }
    }
}
