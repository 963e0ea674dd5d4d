/*
 * Offers data-saved and Wi-Fi-disconnected notices, either as a custom RemoteViews notification or
 * as this activity showing the same layout. show() limits pushes per day with a packed counter in
 * KvStore and defers the post through ScreenOnReceiver. postNotification builds the notification,
 * and tapping it reopens this activity with the isMonth and flowSize extras. Both initView and
 * bindNotificationViews derive the text, icon, tag and splash type from flowSize and isMonth,
 * where -1 selects the disconnect case. The notification, its close broadcast and the splash all
 * carry id 1101.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.notification.receiver.NotificationCleanReceiver
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity
import com.cylerix.android.phonecleaner.notification.utils.NotificationPostTool
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.receiver.ScreenOnReceiver
import com.cylerix.android.phonecleaner.util.NotificationLauncher
import com.cylerix.android.phonecleaner.util.RemoteViewsUtil
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.KvStore
import kotlinx.android.synthetic.main.layout_new_notify_flow.*
import java.util.Calendar

//流量优化
class NotifyFlowActivity : NotifyBaseActivity() {


    fun initView() {
        // The notification that opened this activity uses id 1101, so it is removed once the
        // activity shows the same content.
        NotificationManagerCompat.from(this).cancel(1101)
        // A missing flowSize reads as 0 and falls into the data-saved branch with a zero size.
        // Only -1 selects the disconnect text.
        val flowSize = intent.getLongExtra("flowSize", 0L)
        val isMonth = intent.getBooleanExtra("isMonth", false)

        //文案打点
        var tag = if (flowSize == -1L) "Wifi_Disconnect3" else if (isMonth) "Wifi_Disconnect2" else "Wifi_Disconnect1"
        NotificationPostTool.onTagRequested(tag) { }

        tv_app.text = getString(R.string.notify_name_bosstart)
        if (flowSize == -1L) {
            tv_content.text = getString(R.string.boost_notification_wifi_disconnected_slogan)
            iv_icon.setImageResource(R.drawable.ic_notify_flow_disconnect)
        } else {
            val size = DeviceUtils.formatFileSize(flowSize)
            val content = if (isMonth) getString(R.string.boost_notification_wifi_data_month_saved2, size) else getString(R.string.boost_notification_wifi_data_month_saved1, size)
            val spanString = SpannableString(content)
            // The span covers the formatted size inside the localized sentence. The string
            // resource must contain that size text exactly for index to mark the right range.
            val index = spanString.indexOf(size)
            spanString.setSpan(ForegroundColorSpan(Color.parseColor("#FA2F53")), index, index + size.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_content.text = spanString
            iv_icon.setImageResource(R.drawable.ic_notify_new_flow)
        }
        tv_clean.setText(R.string.notice_see)
        iv_close.setImageResource(R.drawable.ic_notify_close)
        layout_bottom.setBackgroundResource(R.drawable.bg_no_radius_gradel_l2r)
        layout_bg.setBackgroundResource(R.drawable.ic_notify_flow_bottom)

        // While NotificationPostTool.isPosting is set, the close button is hidden and
        // onBackPressed ignores back, so neither closes the notice.
        if (NotificationPostTool.isPosting) {
            fl_close.visibility = View.GONE
        }
        fl_close.setOnClickListener(CloseClickListener { dismiss() })
        tv_clean.setOnClickListener(CleanClickListener { goSplashActivity(flowSize, isMonth, 1101) })

        hideViewDelayed(layout_bottom, 300L)
    }

    /**
     * Dismisses before starting the splash. The mapping here (-1 to 30, month to 14, otherwise 13)
     * must stay in step with bindNotificationViews.
     */
    private fun goSplashActivity(flowSize: Long, isMonth: Boolean, notifyId: Int) {
        dismiss()
        startActivity(Intent(this, NotifySplashActivity::class.java).apply {
            putExtra("type", if (flowSize == -1L) 30 else if (isMonth) 14 else 13)
            putExtra("notifyId", notifyId)
        })
    }

    override fun onBackPressed() {
        if (!NotificationPostTool.isPosting) {
            dismiss()
        }
    }

    /**
     * The body must be inflated before initView, because initView reaches its views through the
     * synthetic layout accessors.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflateBody(R.layout.layout_new_notify_flow)
        configureWindow()
        initView()
    }

    /**
     * Finishing on pause means the notice never stays behind another screen; each launch builds it
     * again.
     */
    override fun onPause() {
        super.onPause()
        finish()
    }


    companion object {
        @JvmStatic
        fun show(context: Context, isMonth: Boolean, flowSize: Long) {
            // The stored int packs day and count as day*10 + times. For example, 152 means day 15
            // with 2 pushes, and 312 means day 31 with 2.
            val intDefault = KvStore.getInstance().getIntDefault("today_wifi_flow_push_time")
            val day = intDefault / 10
            var times = intDefault % 10
            //当天数据
            if (Calendar.getInstance()[Calendar.DAY_OF_MONTH] != day) {
                KvStore.getInstance().putInt("today_wifi_flow_push_time", Calendar.getInstance()[Calendar.DAY_OF_MONTH] * 10 + 0)
                times = 0
            }
            // At most two pushes per day, unless NotificationLauncher.launching lifts the limit.
            if (times < 2 || NotificationLauncher.launching) {
                val tag = if (flowSize == -1L) "Wifi_Disconnect3" else if (isMonth) "Wifi_Disconnect2" else "Wifi_Disconnect1"
                // The post is deferred to ScreenOnReceiver under the tag, with 7 passed along.
                // onFlowNotifyShown runs only when postNotification returns true.
                ScreenOnReceiver.schedule(tag, 7) {
                    //post
                    if (postNotification(context, isMonth, flowSize)) {
                        NotificationUtils.onFlowNotifyShown()
                    }
                }
            }
        }


        private fun postNotification(context: Context, isMonth: Boolean, flowSize: Long): Boolean {
            try {
                val notifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Any current 1101 notice is removed first, since the clean-over notification uses
                // the same id.
                cancelWithChannel(context, "global_channel", "global_channel", 1101, notifyManager)
                val mainIntent = Intent(context, NotifyFlowActivity::class.java)
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mainIntent.putExtra("isMonth", isMonth)
                mainIntent.putExtra("flowSize", flowSize)
                // Request code 1101 with FLAG_UPDATE_CURRENT keeps one PendingIntent for this
                // activity and replaces its isMonth and flowSize extras on each post.
                val mPendingMainIntent = PendingIntent.getActivity(context, 1101, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                //取消通知
                val closeIntent = Intent(context, NotificationCleanReceiver::class.java)
                closeIntent.putExtra("notifyId", 1101)

                // Unlike the clean-over notice, this close intent carries no action, only notifyId
                // 1101.
                val closePendingIntent = PendingIntent.getBroadcast(context, 1101, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                val contentRv = RemoteViews(context.packageName, R.layout.layout_new_notify_flow)
                // The big view depends on the API level. Android 12+ uses the white-icon layout,
                // Android 10–11 on non-Xiaomi devices get none, and older or Xiaomi devices get
                // the plain big layout.
                val contentBigRv: RemoteViews? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    RemoteViews(context.packageName, R.layout.layout_notification_big_content_view_white_icon)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.isXiaomiDevice()) {
                    null
                } else {
                    RemoteViews(context.packageName, R.layout.layout_notification_big_content_view)
                }
                bindNotificationViews(context, contentRv, contentBigRv, 1101, isMonth, flowSize)
                val app = context.getString(R.string.notify_name_bosstart)
                // With no big view, the small view is passed in both RemoteViews slots.
                showNotification(context, app, 1101, "Flow", closePendingIntent, mPendingMainIntent, contentBigRv ?: contentRv, contentRv, notifyManager)
            } catch (e: Throwable) {
                e.printStackTrace()
                return false
            }
            return true
        }

        private fun bindNotificationViews(context: Context, contentRv: RemoteViews, contentBigRv: RemoteViews?, notifyType: Int, isMonth: Boolean, flowSize: Long) {
            val splashIntent = Intent(context, NotifySplashActivity::class.java)
            val type = if (flowSize == -1L) 30 else if (isMonth) 14 else 13
            splashIntent.putExtra("type", type)
            splashIntent.putExtra("notifyId", notifyType)

            if (RemoteViewsUtil.isSupported()) {
                RemoteViewsUtil.from(context).applyTextStyle(contentRv, R.id.tv_app)
                RemoteViewsUtil.from(context).applyTintStyle(contentRv, R.id.tv_content)

                if (contentBigRv != null) {
                    RemoteViewsUtil.from(context).applyTextStyle(contentBigRv, R.id.tv_app)
                }
                RemoteViewsUtil.from(context).applyTintStyle(contentRv, R.id.tv_content)
            }

            // This shares request code 1101 with the main intent but targets NotifySplashActivity.
            // PendingIntent matching compares the component, so the two do not overwrite each
            // other.
            val mPendingItemIntent = PendingIntent.getActivity(context, notifyType, splashIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            contentBigRv?.setViewVisibility(R.id.tv_time, View.GONE)
            contentBigRv?.setTextColor(R.id.tv_content, ContextCompat.getColor(context, R.color.color_bg_1))
            contentRv.setTextViewText(R.id.tv_app, context.getString(R.string.notify_name_bosstart))
            contentBigRv?.setTextViewText(R.id.tv_app, context.getString(R.string.notify_name_bosstart))

            if (flowSize == -1L) {
                contentRv.setTextViewText(R.id.tv_content, context.getString(R.string.boost_notification_wifi_disconnected_slogan))
                contentBigRv?.setTextViewText(R.id.tv_content, context.getString(R.string.boost_notification_wifi_disconnected_slogan))
                contentRv.setImageViewResource(R.id.iv_icon, R.drawable.ic_notify_flow_disconnect)
                contentBigRv?.setImageViewResource(R.id.iv_icon, R.drawable.ic_notify_flow_disconnect)
            } else {
                val size = DeviceUtils.formatFileSize(flowSize)
                val content = if (isMonth) context.getString(R.string.boost_notification_wifi_data_month_saved2, size) else context.getString(R.string.boost_notification_wifi_data_month_saved1, size)
                val spanString = SpannableString(content)
                val index = spanString.indexOf(size)
                spanString.setSpan(ForegroundColorSpan(Color.parseColor("#FA2F53")), index, index + size.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                contentRv.setTextViewText(R.id.tv_content, spanString)
                contentBigRv?.setTextViewText(R.id.tv_content, spanString)
                contentRv.setImageViewResource(R.id.iv_icon, R.drawable.ic_notify_new_flow)
                contentBigRv?.setImageViewResource(R.id.iv_icon, R.drawable.ic_notify_new_flow)
            }

            // The small view's button reads notice_see, while the big view's button uses the
            // clean-now text.
            contentRv.setTextViewText(R.id.btn, context.getString(R.string.notice_see))
            contentBigRv?.setTextViewText(R.id.btn, context.getString(R.string.boost_notification_school_clean_now))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                contentBigRv?.setViewVisibility(R.id.learn_more, View.GONE)
            }

            // On Android 12+ the small view drops its close icon, gets a 136 dp stretched_item and
            // loses ll_operator's padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentRv.setViewVisibility(R.id.iv_close, View.GONE)
                contentRv.setViewLayoutHeight(R.id.stretched_item, 136f, TypedValue.COMPLEX_UNIT_DIP)
                contentRv.setViewPadding(R.id.ll_operator, 0, 0, 0, 0)
            }

            contentRv.setViewVisibility(R.id.iv_permission, View.GONE)
            // In each view both btn and stretched_item open the splash, so the whole item is
            // tappable, not only the button.
            contentRv.setOnClickPendingIntent(R.id.btn, mPendingItemIntent)
            contentRv.setOnClickPendingIntent(R.id.stretched_item, mPendingItemIntent)
            contentBigRv?.setOnClickPendingIntent(R.id.btn, mPendingItemIntent)
            contentBigRv?.setOnClickPendingIntent(R.id.stretched_item, mPendingItemIntent)
        }
    }
}
