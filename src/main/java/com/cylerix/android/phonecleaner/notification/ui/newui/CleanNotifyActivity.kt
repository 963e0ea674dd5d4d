/*
 * Presents the junk-clean prompt in two forms: a posted notification built from RemoteViews, and a
 * floating activity that the notification opens. show() hands postNotification to
 * NotificationPostTool under ID 1101 and tag "Clean". postNotification clears the old
 * notification, builds the pending intents, picks a small layout by SDK level, lets setupViews
 * fill both layouts and then calls showNotification. The activity reads the same stored
 * "scan_result_size" value and shows the same texts. Its clean button, like the notification's own
 * buttons, starts NotifySplashActivity with type 2 and notifyId 1101.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.notification.receiver.NotificationCleanReceiver
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity
import com.cylerix.android.phonecleaner.notification.utils.NotificationPostTool
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.util.RemoteViewsUtil
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.KvStore
import java.text.DecimalFormat
import kotlin.jvm.JvmStatic

/**
 * 清理通知Activity
 */
class CleanNotifyActivity : NotifyBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The body must be inflated before initView runs, because initView looks up every view
        // with findViewById and would fail on views that are not yet in the layout.
        super.onCreate(savedInstanceState)
        
        // 设置布局
        inflateBody(R.layout.notify_clean_layout_sub)
        
        // 配置窗口
        configureWindow()
        
        // 初始化视图
        initView()
    }

    override fun onPause() {
        super.onPause()
        // Finishing on pause closes the prompt as soon as it leaves the foreground, so it is never
        // left in the task to come back to.
        finish()
    }

    override fun onBackPressed() {
        // While NotificationPostTool.isPosting is true the back key does nothing. initView hides
        // the close button under the same condition, so the prompt can then only be left through
        // the clean button or by pausing.
        if (!NotificationPostTool.isPosting) {
            dismiss()
        }
    }

    fun initView() {
        NotificationPostTool.onTagRequested("Clean") { }

        // 取消通知
        NotificationManagerCompat.from(this).cancel(1101)
        // Notification 1101 is cancelled because this screen now shows its content, and the clean
        // cooldown time is saved again, just as postNotification does when posting.
        NotificationUtils.saveCleanCdTime()

        // 设置数据
        val junkSize = KvStore.getInstance().getLong("scan_result_size", 0L)
        // A stored size of 0, which is also the default when nothing was saved, hides the number
        // and shows the no-result text instead of a size.
        if (junkSize == 0L) {
            findViewById<TextView>(R.id.tv_num).visibility = View.GONE
            findViewById<TextView>(R.id.tv_content).text = getString(R.string.notification_no_result_clean)
        } else {
            val junkSizeString = FormatUtil.formatFileSize(junkSize)
            // When FormatUtil returns an empty unit, the value keeps at most one decimal, so 12.34
            // shows "12.3" and 12.0 shows "12". With a unit, toLong cuts the value to a whole
            // number, so 3.9 with unit "GB" shows "3GB".
            if (junkSizeString.unit == "") {
                findViewById<TextView>(R.id.tv_num).text = DecimalFormat("#.#").format(junkSizeString.value) + junkSizeString.unit
            } else {
                findViewById<TextView>(R.id.tv_num).text = "${junkSizeString.value.toLong()}${junkSizeString.unit}"
            }
            findViewById<TextView>(R.id.tv_content).text = getString(R.string.notification_msg_clean_detail)
        }

        // 设置图标和背景
        findViewById<ImageView>(R.id.iv_close).setImageResource(R.drawable.notification_close)
        findViewById<FrameLayout>(R.id.layout_bottom).setBackgroundResource(R.drawable.notification_action_bg)
        findViewById<LinearLayout>(R.id.layout_bg).setBackgroundResource(R.drawable.notification_main_bg)
        findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.notification_trash)
        findViewById<Button>(R.id.tv_clean).setText(R.string.notification_clean)

        // 设置关闭按钮
        if (NotificationPostTool.isPosting) {
            findViewById<FrameLayout>(R.id.fl_close).visibility = View.GONE
        }

        findViewById<FrameLayout>(R.id.fl_close).setOnClickListener(CleanCloseClickListener {
            dismiss()
        })

        // 设置清理按钮
        findViewById<Button>(R.id.tv_clean).setOnClickListener(CleanActionClickListener {
            // Dismisses first, then starts the splash screen with type 2 and notifyId 1101, the
            // same extras that setupViews puts on the notification's click intent, so both entry
            // points reach NotifySplashActivity in the same way.
            dismiss()
            startActivity(Intent(this@CleanNotifyActivity, NotifySplashActivity::class.java).apply {
                putExtra("type", 2)
                putExtra("notifyId", 1101)
            })
        })

        // 延迟隐藏底部
        hideViewDelayed(findViewById<FrameLayout>(R.id.layout_bottom), 300L)
    }

    companion object {
        /**
         * 显示清理通知
         */
        @JvmStatic
        fun show(context: Context) {
            // Gives NotificationPostTool the ID 1101, a lambda that calls postNotification, a
            // second lambda that does nothing, and the tag "Clean". Unlike CpuNotifyActivity.show,
            // this call has no try block around it.
            NotificationPostTool.postNotification(
                1101,
                {
                    postNotification(context)
                },
                { },
                "Clean")
        }

        /**
         * 发送清理通知
         */
        fun postNotification(context: Context): Boolean {
            // Returns true once showNotification returns without throwing; any Throwable along the
            // way is printed and turned into false.
            return try {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Clears any notification 1101 on "global_channel" first. CpuNotifyActivity posts
                // and cancels the same ID 1101, so posting either prompt removes the other.
                cancelWithChannel(context, "global_channel", "global_channel", 1101, notificationManager)

                val clickIntent = Intent(context, CleanNotifyActivity::class.java)
                clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Reopens this activity; FLAG_ACTIVITY_NEW_TASK is needed when the context is not
                // an activity. FLAG_UPDATE_CURRENT refreshes the extras of a matching pending
                // intent, and FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
                val clickPendingIntent = PendingIntent.getActivity(
                    context,
                    1101,
                    clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // 创建广播Intent
                val broadcastIntent = Intent(context, NotificationCleanReceiver::class.java)
                // CpuNotifyActivity builds an intent for the same receiver with the same request
                // code 1101, so the two share one PendingIntent, and FLAG_UPDATE_CURRENT rewrites
                // its extras.
                broadcastIntent.putExtra("notifyId", 1101)
                val broadcastPendingIntent = PendingIntent.getBroadcast(
                    context,
                    1101,
                    broadcastIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                val contentSubView = RemoteViews(context.packageName, R.layout.notify_clean_layout_sub)
                // Android 12 and later use notify_small_layout. Android 10 and 11 get no small
                // view unless the DeviceUtils device check is true. Older versions, and devices
                // that pass that check, use notify_small_layout_legacy.
                val contentSmallView = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    RemoteViews(context.packageName, R.layout.notify_small_layout)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.isXiaomiDevice()) {
                    null
                } else {
                    RemoteViews(context.packageName, R.layout.notify_small_layout_legacy)
                }

                setupViews(context, contentSubView, contentSmallView, 1101)

                NotificationUtils.saveCleanCdTime()
                val content = context.getString(R.string.NewPush717_Time_Clean)
                showNotification(context, content, 1101, "Clean", broadcastPendingIntent, clickPendingIntent, contentSubView, contentSmallView, notificationManager)
                true
            } catch (e: Throwable) {
                e.printStackTrace()
                false
            }
        }

        /**
         * Every call on the small view goes through ?., so a null small view from postNotification
         * simply skips them. Clicks here open NotifySplashActivity with type 2, not this activity.
         */
        private fun setupViews(context: Context, contentView: RemoteViews, smallContentView: RemoteViews?, notificationId: Int) {
            val clickIntent = Intent(context, NotifySplashActivity::class.java)
            clickIntent.putExtra("type", 2)
            clickIntent.putExtra("notifyId", notificationId)

            // 应用文字样式
            if (RemoteViewsUtil.isEnabled()) {
                RemoteViewsUtil.get(context).applyTextStyle(contentView, R.id.tv_content)
                smallContentView?.let { RemoteViewsUtil.get(context).applyTextStyle(it, R.id.tv_content) }
            }

            // Uses the same request code 1101 as the activity intent in postNotification, but the
            // target component differs. Intent.filterEquals therefore keeps them as two separate
            // PendingIntents.
            val clickPendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            smallContentView?.setTextColor(R.id.tv_num, Color.parseColor(""))
            smallContentView?.setTextColor(R.id.tv_unit, Color.parseColor(""))
            smallContentView?.setImageViewResource(R.id.iv_icon, R.drawable.notification_trash)
            contentView.setImageViewResource(R.id.iv_icon, R.drawable.notification_trash)

            // 获取垃圾大小
            val junkSize = KvStore.getInstance().getLong("scan_result_size", 0L)
            if (junkSize == 0L) {
                contentView.setViewVisibility(R.id.tv_num, View.GONE)
                smallContentView?.setViewVisibility(R.id.tv_num, View.GONE)
                smallContentView?.setViewVisibility(R.id.tv_unit, View.GONE)
                contentView.setTextViewTextSize(R.id.tv_content, TypedValue.COMPLEX_UNIT_DIP, 16f)
                contentView.setTextViewText(R.id.tv_content, context.getString(R.string.notification_no_result_clean))
                smallContentView?.setTextViewText(R.id.tv_content, context.getString(R.string.notification_no_result_clean))
            } else {
                contentView.setTextViewTextSize(R.id.tv_content, TypedValue.COMPLEX_UNIT_DIP, 14f)
                contentView.setTextViewText(R.id.tv_content, context.getString(R.string.notification_msg_clean_detail))
                smallContentView?.setTextViewText(R.id.tv_content, context.getString(R.string.notification_msg_clean_detail))
                val junkSizeString = FormatUtil.formatFileSize(junkSize)
                // The large layout shows value and unit together, while the small layout splits
                // them: value 3.9 with unit "GB" gives "3GB" in the large view and "3" beside "GB"
                // in the small one.
                if (junkSizeString.unit == "") {
                    contentView.setTextViewText(R.id.tv_num, (DecimalFormat("#.#").format(junkSizeString.value) + junkSizeString.unit))
                    smallContentView?.setTextViewText(R.id.tv_num, DecimalFormat("#.#").format(junkSizeString.value))
                } else {
                    contentView.setTextViewText(R.id.tv_num, "${junkSizeString.value.toLong()}${junkSizeString.unit}")
                    smallContentView?.setTextViewText(R.id.tv_num, junkSizeString.value.toLong().toString())
                }
                smallContentView?.setTextViewText(R.id.tv_unit, junkSizeString.unit)
            }

            contentView.setTextViewText(R.id.tv_clean, context.getString(R.string.notification_clean))
            smallContentView?.setTextViewText(R.id.tv_clean, context.getString(R.string.notification_clean))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (smallContentView != null) {
                    smallContentView.setViewVisibility(R.id.iv_icon, View.GONE)
                }
            }
            // setViewLayoutHeight exists only from API 31, which is why this step sits under the
            // Android 12 check. It also hides image, sets layout_main to 170dip and clears the
            // padding of layout_num.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentView.setViewVisibility(R.id.image, View.GONE)
                contentView.setViewLayoutHeight(R.id.layout_main, 170F, TypedValue.COMPLEX_UNIT_DIP)
                contentView.setViewPadding(R.id.layout_num, 0, 0, 0, 0)
            }
            // The close icon is hidden in the notification, because no pending intent is attached
            // to it there. The clean button and the whole main area both use the splash intent.
            contentView.setViewVisibility(R.id.iv_close, View.GONE)
            contentView.setOnClickPendingIntent(R.id.tv_clean, clickPendingIntent)
            contentView.setOnClickPendingIntent(R.id.layout_main, clickPendingIntent)
            smallContentView?.setOnClickPendingIntent(R.id.tv_clean, clickPendingIntent)
            smallContentView?.setOnClickPendingIntent(R.id.layout_main, clickPendingIntent)
        }
    }
}
