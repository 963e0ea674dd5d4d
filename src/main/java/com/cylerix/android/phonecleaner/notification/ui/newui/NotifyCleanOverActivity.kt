/*
 * Shows the result of a finished clean job, either as a system notification or as this full-screen
 * pop-up, and sends the user on to the deep-clean or trash-list screen. show() checks
 * AppUtils.canShowNotify and gives NotificationPostTool two lambdas under id 1101: one posts the
 * notification through postCleanNotification, the other starts this activity with a propertyId
 * extra. The activity reads that extra to pick its background, its text and the button's target.
 * One decoded picture is shared in the companion's cachedBitmap and freed by recycleBitmap().
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.content.Context
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.notification.receiver.NotificationCleanReceiver
import com.cylerix.android.phonecleaner.notification.ui.NotificationCleanActivity
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.notification.utils.NotificationPostTool
import com.cylerix.android.phonecleaner.notification.utils.PushStatistics
import com.cylerix.android.phonecleaner.ui.clean.TrashListActivity
import com.cylerix.android.phonecleaner.ui.depthclean.DepthCleanActivity
import androidx.core.app.NotificationCompat
import com.blankj.utilcode.util.SpanUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import kotlinx.android.synthetic.main.activity_notify_clean_over.*

class NotifyCleanOverActivity : BaseDialogFullScreenPopUpActivity() {

    // Read once on first use. It is null when the intent has no "propertyId" extra, so every
    // comparison below is false and the trash-list branch is taken.
    private val propertyId by lazy {
        return@lazy intent.getStringExtra("propertyId")
    }

    override fun getIconSurface(): ImageView = iv_surface

    override fun getIconX(): ImageView = iv_x

    override fun getTitleView(): TextView? = tv_title

    override fun getLayoutRes(): Int = R.layout.activity_notify_clean_over

    override fun getSubTitle(): TextView? = tv_sub_title

    override fun getDesc(): TextView? = tv_desc

    override fun getSaveTime(): TextView? = tv_save_time

    override fun getNextButton(): TextView = btn_next

    override fun addBackgroundMask(): Boolean {
        // Each known propertyId maps to one background picture. Any other value, null included,
        // leaves the layout's own background and still returns true.
        when (propertyId) {
            "Clean" -> iv_background.setBackgroundResource(R.mipmap.battery_n)
            "SpeedUp" -> iv_background.setBackgroundResource(R.mipmap.battery_over)
            "DeepScaned" -> iv_background.setBackgroundResource(R.mipmap.battery_er)
            "Battery" -> iv_background.setBackgroundResource(R.mipmap.battery_s)
        }
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Only the deep-scan result replaces the save-time text, with a two-line span: the first
        // string at size 24, the second at size 15.
        if (propertyId == "DeepScaned") {
            tv_save_time?.text = SpanUtils()
                .append(getString(R.string.Notify_Over_Desc_1)).setFontSize(24, false)
                .append("\n")
                .append(getString(R.string.Notify_Over_Desc_2)).setFontSize(15, false)
                .create()
        }
        iv_x.setOnClickListener { dismiss() }
        btn_next.apply {
            // Both branches log the click and recycle the shared bitmap before leaving, so the
            // picture is not kept once the user moves on. dismiss() runs after either start.
            setOnClickListener(ThrottledClickListener {
                if (propertyId == "DeepScaned") {
                    val intent =
                        Intent(this@NotifyCleanOverActivity, DepthCleanActivity::class.java)
                    // CLEAR_TOP with SINGLE_TOP reuses a DepthCleanActivity already in the task
                    // instead of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    PushStatistics.logPushClick(propertyId)
                    recycleBitmap()
                    startActivity(intent)
                } else {
                    val intent =
                        Intent(this@NotifyCleanOverActivity, TrashListActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    PushStatistics.logPushClick(propertyId)
                    recycleBitmap()
                    startActivity(intent)
                }
                dismiss()
            })
        }
    }

    companion object {

        /** Picture of the clean-over notification; whoever closes the notification recycles it. */
        @JvmStatic
        var cachedBitmap: Bitmap? = null

        @JvmStatic
        fun recycleBitmap() {
            // Recycling and nulling go together, so a second call finds null and does nothing.
            cachedBitmap?.recycle()
            cachedBitmap = null
        }

        /**
         * Posts notification 1101 for the scan result: a tap opens the job the pop-up's button
         * opens and logs the click, closing it frees the picture.
         */
        private fun postCleanNotification(context: Context, propertyId: String) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Any earlier notification 1101 is removed first, so this one replaces the other 1101
            // notice instead of sitting beside it.
            NotifyBaseActivity.cancelWithChannel(context, "global_channel", "global_channel", 1101, nm)
            val deep = propertyId == "DeepScaned"
            val target = Intent(context, if (deep) DepthCleanActivity::class.java else TrashListActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            // This intent is the last element of the getActivities array, so it lands on top of
            // the target screen. Its extra is 12 for a deep scan and 10 otherwise.
            val clicked = Intent(context, NotificationCleanActivity::class.java)
                .putExtra("key_event_type", if (deep) 12 else 10).putExtra("notifyId", 1101)
            // With FLAG_UPDATE_CURRENT, request code 1101 keeps one PendingIntent per intent and
            // replaces its extras, so the newest propertyId wins.
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            val close = Intent(context, NotificationCleanReceiver::class.java).setAction("cleanOver").putExtra("notifyId", 1101)
            // The previous picture is freed before the next is decoded, so the companion holds at
            // most one cached bitmap.
            recycleBitmap()
            cachedBitmap = BitmapFactory.decodeResource(context.resources, if (deep) R.mipmap.battery_er else R.mipmap.battery_n)
            val notification = NotificationCompat.Builder(context, "global_channel")
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(context.getString(R.string.Notify_Over_Desc_1))
                .setContentText(context.getString(R.string.Notify_Over_Desc_2))
                .setLargeIcon(cachedBitmap)
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(cachedBitmap))
                .setContentIntent(PendingIntent.getActivities(context, 1101, arrayOf(target, clicked), flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, 1101, close, flags))
                .setAutoCancel(true)
                .build()
            nm.notify(1101, notification)
        }

        @JvmStatic
        fun show(context: Context, propertyId: String) {
            if (AppUtils.canShowNotify(context)) {
                // Whether either lambda runs is left to NotificationPostTool. The first posts a
                // system notification, the second opens this pop-up.
                NotificationPostTool.postNotification(1101, {
                    // Without notification permission nothing is posted. Only the failure is
                    // reported, to both statistics channels.
                    if (!PermissionsHelper.hasNotificationPermission(context)) {
                        // 没有通知权限
                        PushStatistics.reportSimpleEvent("notice_no_permission")
                        StatisticsAgent.onEvent("ON_Push_Fail")
                    } else {
                        PushStatistics.logPushShow(propertyId)
                        postCleanNotification(context, propertyId)
                    }
                }, {
                    // The pop-up is started from a plain Context, so FLAG_ACTIVITY_NEW_TASK is
                    // needed. A failed start is caught and ignored.
                    try {
                        val intent = Intent(context, NotifyCleanOverActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("propertyId", propertyId)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                    }
                }, propertyId)
            }
        }
    }
}
