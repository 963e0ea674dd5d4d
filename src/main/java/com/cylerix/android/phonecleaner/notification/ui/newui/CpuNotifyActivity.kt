/*
 * Shows a CPU-temperature prompt in the same two forms as the clean prompt: a RemoteViews
 * notification posted through NotificationPostTool under ID 1101 and tag "Cpu", and this floating
 * activity opened from it. Both forms refresh the temperature through AppHelpers and
 * ScreenMetrics, format it with TemperatureFormatter, and send the user to NotifySplashActivity
 * with type 11. The cooldown is recorded with NotificationUtils.saveCpuCdTime on both paths.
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
import com.cylerix.android.phonecleaner.data.ScreenMetrics
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity
import com.cylerix.android.phonecleaner.notification.utils.NotificationPostTool
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.notification.receiver.NotificationCleanReceiver
import com.cylerix.android.phonecleaner.util.RemoteViewsUtil
import com.cylerix.android.phonecleaner.util.TemperatureFormatter
import com.alibaba.fastjson.parser.AppHelpers
import com.pelrivik.android.base.utils.DeviceUtils
import kotlin.jvm.JvmStatic

/**
 * CPU通知Activity
 */
class CpuNotifyActivity : NotifyBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 设置布局
        inflateBody(R.layout.notify_cpu_layout_sub)
        
        // 配置窗口
        configureWindow()
        
        // 初始化视图
        initView()
    }

    override fun onPause() {
        super.onPause()
        finish()
    }

    override fun onBackPressed() {
        if (!NotificationPostTool.isPosting) {
            dismiss()
        }
    }

    fun initView() {
        NotificationPostTool.onTagRequested("Cpu") { }

        // 取消通知
        NotificationManagerCompat.from(this).cancel(1101)
        // Cancels ID 1101, the same ID the clean prompt uses, so opening this screen also removes
        // a pending clean notification.
        NotificationUtils.saveCpuCdTime()

        // 设置图标和背景
        findViewById<ImageView>(R.id.iv_close).setImageResource(R.drawable.notification_close)
        findViewById<FrameLayout>(R.id.layout_bottom).setBackgroundResource(R.drawable.notification_action_bg)
        findViewById<LinearLayout>(R.id.layout_bg).setBackgroundResource(R.drawable.notification_main_bg)

        // 获取温度数据
        AppHelpers.refreshCpuTemperature(this)
        // The temperature is refreshed by AppHelpers and then by ScreenMetrics.initCpuTemperature,
        // and ScreenMetrics.cpuTemperature is read only after both calls.
        ScreenMetrics.initCpuTemperature()
        val cpuTemperature = ScreenMetrics.cpuTemperature

        findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.notification_cpu)
        findViewById<TextView>(R.id.tv_title1).text = getString(R.string.notification_cpu_title)
        // The large text uses the full formatted temperature. The small notification layout
        // instead splits it into a short number and a separate unit.
        findViewById<TextView>(R.id.tv_num).text = TemperatureFormatter.formatTemperature(cpuTemperature.toDouble(), this)
        findViewById<Button>(R.id.tv_clean).setText(R.string.notification_cpu_btn)

        findViewById<TextView>(R.id.tv_num).setTextColor(Color.parseColor(""))

        // 设置关闭按钮
        if (NotificationPostTool.isPosting) {
            findViewById<FrameLayout>(R.id.fl_close).visibility = View.GONE
        }

        findViewById<FrameLayout>(R.id.fl_close).setOnClickListener(CpuCloseClickListener {
            dismiss()
        })
        // 设置操作按钮
        findViewById<Button>(R.id.tv_clean).setOnClickListener(CpuActionClickListener {
            // Type 11 marks the CPU flow for NotifySplashActivity, where the clean prompt uses 2.
            // The notifyId stays 1101.
            dismiss()
            startActivity(Intent(this@CpuNotifyActivity, NotifySplashActivity::class.java).apply {
                putExtra("type", 11)
                putExtra("notifyId", 1101)
            })
        })

        // 延迟隐藏底部
        hideViewDelayed(findViewById<FrameLayout>(R.id.layout_bottom), 300L)
    }

    companion object {
        /**
         * 显示CPU通知
         */
        @JvmStatic
        fun show(context: Context) {
            // Any Throwable from NotificationPostTool is swallowed here without logging, so show
            // never throws to its caller.
            try {
                NotificationPostTool.postNotification(
                    1101,
                    {
                        postNotification(context)
                    },
                    { },
                    "Cpu")
            } catch (e: Throwable) {
            }
        }

        /**
         * 发送CPU通知
         */
        fun postNotification(context: Context): Boolean {
            return try {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Clears notification 1101 on "global_channel", the same slot the clean prompt
                // uses, so posting this prompt removes that one.
                cancelWithChannel(context, "global_channel", "global_channel", 1101, notificationManager)

                val clickIntent = Intent(context, CpuNotifyActivity::class.java)
                clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Reopens CpuNotifyActivity in a new task. The request code 1101 matches the clean
                // prompt's, but the target component differs, so the two stay separate
                // PendingIntents.
                val clickPendingIntent = PendingIntent.getActivity(
                    context,
                    1101,
                    clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // 创建广播Intent
                val broadcastIntent = Intent(context, NotificationCleanReceiver::class.java)
                // Matches the clean prompt's broadcast in component and request code, so both
                // resolve to one shared PendingIntent, and FLAG_UPDATE_CURRENT rewrites its
                // extras.
                broadcastIntent.putExtra("notifyId", 1101)
                val broadcastPendingIntent = PendingIntent.getBroadcast(
                    context,
                    1101,
                    broadcastIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                val contentSubView = RemoteViews(context.packageName, R.layout.notify_cpu_layout_sub)
                // Picks the small layout by the same rules as the clean prompt: the newer layout
                // on Android 12 and later, none on Android 10 and 11 unless the DeviceUtils check
                // is true, the legacy layout otherwise.
                val contentSmallView = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    RemoteViews(context.packageName, R.layout.notify_small_layout)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.isXiaomiDevice()) {
                    null
                } else {
                    RemoteViews(context.packageName, R.layout.notify_small_layout_legacy)
                }

                setupViews(context, contentSubView, contentSmallView, 1101)

                NotificationUtils.saveCpuCdTime()
                val content = context.getString(R.string.NewPush717_Time_Cool_Small)
                // Passes ID 1101, tag "Cpu", the cooling text, both pending intents, both layouts
                // and the manager to showNotification.
                showNotification(context, content, 1101, "Cpu", broadcastPendingIntent, clickPendingIntent, contentSubView, contentSmallView, notificationManager)
                true
            } catch (e: Throwable) {
                e.printStackTrace()
                false
            }
        }

        /**
         * Every call on the small view goes through ?., so a null small view skips them. Clicks
         * open NotifySplashActivity with type 11.
         */
        private fun setupViews(context: Context, contentView: RemoteViews, smallContentView: RemoteViews?, notificationId: Int) {
            val clickIntent = Intent(context, NotifySplashActivity::class.java)
            clickIntent.putExtra("type", 11)
            clickIntent.putExtra("notifyId", notificationId)

            // 应用文字样式
            if (RemoteViewsUtil.isEnabled()) {
                RemoteViewsUtil.get(context).applyTextStyle(contentView, R.id.tv_content)
                smallContentView?.let { RemoteViewsUtil.get(context).applyTextStyle(it, R.id.tv_content) }
            }

            val clickPendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // 获取温度数据
            AppHelpers.refreshCpuTemperature(context)
            // The temperature is refreshed again here instead of reusing a value, so the
            // notification shows a reading taken at posting time.
            ScreenMetrics.initCpuTemperature()
            val cpuTemperature = ScreenMetrics.cpuTemperature

            contentView.setTextColor(R.id.tv_num, Color.parseColor(""))
            contentView.setTextViewText(R.id.tv_title1, context.getString(R.string.notification_cpu_title))
            contentView.setTextViewText(R.id.tv_num, TemperatureFormatter.formatTemperature(cpuTemperature.toDouble(), context))
            contentView.setImageViewResource(R.id.iv_icon, R.drawable.notification_cpu)
            smallContentView?.setTextViewText(R.id.tv_content, context.getString(R.string.notification_cpu))
            // The small layout holds the short number and the unit in separate views, while the
            // large one shows the full formatted text in tv_num.
            smallContentView?.setTextViewText(R.id.tv_num, TemperatureFormatter.formatTemperatureShort(cpuTemperature.toDouble(), context))
            smallContentView?.setTextViewText(R.id.tv_unit, TemperatureFormatter.getTemperatureUnit(context))
            smallContentView?.setImageViewResource(R.id.iv_icon, R.drawable.notification_cpu)

            smallContentView?.setTextColor(R.id.tv_num, Color.parseColor(""))
            smallContentView?.setTextColor(R.id.tv_unit, Color.parseColor(""))

            contentView.setTextViewText(R.id.tv_clean, context.getString(R.string.notification_cpu_btn))
            // The small button uses notification_cpu_notify_btn, a different string from the large
            // button's notification_cpu_btn.
            smallContentView?.setTextViewText(R.id.tv_clean, context.getString(R.string.notification_cpu_notify_btn))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (smallContentView != null) {
                    smallContentView.setViewVisibility(R.id.iv_icon, View.GONE)
                }
            }
            // Same Android 12 step as the clean prompt, but layout_main is set to 160dip instead
            // of 170dip.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentView.setViewVisibility(R.id.image, View.GONE)
                contentView.setViewLayoutHeight(R.id.layout_main, 160F, TypedValue.COMPLEX_UNIT_DIP)
                contentView.setViewPadding(R.id.layout_num, 0, 0, 0, 0)
            }
            // The close icon is hidden in the notification because nothing is attached to it. The
            // button and the main area both open the splash intent.
            contentView.setViewVisibility(R.id.iv_close, View.GONE)
            contentView.setOnClickPendingIntent(R.id.tv_clean, clickPendingIntent)
            contentView.setOnClickPendingIntent(R.id.layout_main, clickPendingIntent)
            smallContentView?.setOnClickPendingIntent(R.id.tv_clean, clickPendingIntent)
            smallContentView?.setOnClickPendingIntent(R.id.layout_main, clickPendingIntent)
        }
    }
}
