/*
 * Shows a charging status built from ScreenMetrics, either as a notification with id 1101 and tag
 * "Battery" or as this activity. show gives NotificationPostTool two lambdas: one calls
 * postNotification and one starts the activity. postNotification cancels any earlier 1101
 * notification and builds the PendingIntents and one or two RemoteViews. bindRemoteViews fills
 * those views, and they are then handed to showNotification. The activity's onCreate ends in
 * initView, which cancels notification 1101 and draws the same battery bar, temperature, voltage
 * and level in ordinary views. While NotificationPostTool.isPosting is true, both back and the
 * close button are blocked.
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
import android.widget.RemoteViews

import androidx.core.app.NotificationManagerCompat

import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.ScreenMetrics
import com.cylerix.android.phonecleaner.notification.receiver.NotificationCleanReceiver
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity
import com.cylerix.android.phonecleaner.notification.utils.NotificationPostTool
import com.cylerix.android.phonecleaner.util.RemoteViewsUtil
import com.cylerix.android.phonecleaner.util.TemperatureFormatter
import com.pelrivik.android.base.utils.DeviceUtils

import kotlinx.android.synthetic.main.layout_notify_new_charge.*

import java.text.DecimalFormat

/**
 * 充电界面
 */
class NotifyChargeActivity : NotifyBaseActivity() {

    companion object {

        /**
         * 显示充电通知
         */
        @JvmStatic
        fun show(context: Context) {
            // Both lambdas use notification id 1101 and tag "Battery", the same values
            // postNotification and initView use, so the notification and the activity refer to one
            // slot.
            NotificationPostTool.postNotification(
                1101,
                { postNotification(context) },
                {
                    val intent = Intent(context, NotifyChargeActivity::class.java)
                    // FLAG_ACTIVITY_NEW_TASK is needed because the given context may be an
                    // application or service context rather than an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                },
                "Battery"
            )
        }

        /**
         * 发送通知
         */
        fun postNotification(context: Context): Boolean {
            // Any Throwable while building or posting is printed and turned into false, so a
            // layout or system-service failure never reaches the caller.
            try {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                cancelWithChannel(
                    context = context,
                    channel = "global_channel",
                    channelName = "global_channel",
                    id = 1101,
                    nm = notificationManager
                )

                val intent = Intent(context, NotifyChargeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // With FLAG_UPDATE_CURRENT, a repost under request code 1101 refreshes the extras
                // of the earlier PendingIntent. FLAG_IMMUTABLE satisfies the mutability flag
                // required from Android 12.
                val fullScreenIntent: PendingIntent =
                    PendingIntent.getActivity(
                        context, 1101, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                val intentClean = Intent(context, NotificationCleanReceiver::class.java)
                intentClean.putExtra("notifyId", 1101)
                // Shares request code 1101 with the activity intent without clashing, because
                // broadcast and activity PendingIntents are kept apart by type.
                val closeIntent: PendingIntent =
                    PendingIntent.getBroadcast(
                        context, 1101, intentClean,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                // The collapsed layout is always built, so bindRemoteViews can use it without null
                // checks.
                val remoteViews =
                    RemoteViews(
                        context.packageName,
                        R.layout.layout_notify_new_charge
                    )

                // On API 31 and up, remoteViewsH uses layout_notification_charge_newer. On API
                // 29–30 it is null unless the DeviceUtils check passes. Older releases use
                // layout_notification_charge_new. A null value skips every remoteViewsH?. call
                // below.
                val remoteViewsH = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    RemoteViews(context.packageName, R.layout.layout_notification_charge_newer)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.isXiaomiDevice()) {
                    null
                } else {
                    RemoteViews(context.packageName, R.layout.layout_notification_charge_new)
                }

                // Must run before showNotification, because RemoteViews carry their queued actions
                // into the posted notification.
                bindRemoteViews(context, remoteViews, remoteViewsH, 1101)

                showNotification(
                    context,
                    context.getString(R.string.NewPush730_Txt_StarCharge),
                    1101,
                    "Battery",
                    closeIntent,
                    fullScreenIntent,
                    remoteViews,
                    remoteViewsH,
                    notificationManager
                )
                // True only when the whole build and showNotification finished without throwing.
                return true
            } catch (th: Throwable) {
                th.printStackTrace()
                return false
            }
        }

        /**
         * Fills the collapsed view and, when present, the expanded remoteViewsH. notifyId serves
         * both as the PendingIntent request code and as an extra for NotifySplashActivity.
         */
        private fun bindRemoteViews(
            context: Context,
            remoteViews: RemoteViews,
            remoteViewsH: RemoteViews?,
            notifyId: Int
        ) {
            // Type 17 and notifyId are the same extras the activity's clean button sends, so
            // tapping the notification and pressing the button lead to the same screen.
            val intent = Intent(context, NotifySplashActivity::class.java)
            intent.putExtra("type", 17)
            intent.putExtra("notifyId", notifyId)
            // Title and content styling is applied only when RemoteViewsUtil.isSupported() is
            // true. The expanded view gets only the title style.
            if (RemoteViewsUtil.isSupported()) {
                RemoteViewsUtil.getInstance(context).setTitleStyle(remoteViews, R.id.tv_title)
                RemoteViewsUtil.getInstance(context).setContentStyle(remoteViews, R.id.tv_num)
                RemoteViewsUtil.getInstance(context).setContentStyle(remoteViews, R.id.tv_num2)
                remoteViewsH?.let {
                    RemoteViewsUtil.getInstance(context).setTitleStyle(it, R.id.tv_title)
                }
            }
            // Intent.filterEquals compares the target component, so this NotifySplashActivity
            // intent stays separate from the NotifyChargeActivity full-screen intent despite the
            // shared request code.
            val pendingIntent: PendingIntent =
                PendingIntent.getActivity(
                    context, notifyId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

            // Levels above 80 use the high drawables and prg, 21 to 80 use the medium set and
            // prgm, and 20 or below use the low set and prgl. For example, 80 falls in the medium
            // band and 20 in the low band, and only one bar is made visible.
            val batteryLevel = ScreenMetrics.level
            if (batteryLevel > 80) {
                remoteViews.setInt(
                    R.id.prg_bg, "setBackgroundResource",
                    R.drawable.ic_battery_notify_h_full
                )
                remoteViews.setInt(
                    R.id.prg_bg_shade1, "setBackgroundResource",
                    R.drawable.ic_battery_notify_h
                )
                remoteViews.setInt(
                    R.id.prg_bg_shade4, "setBackgroundResource",
                    R.drawable.ic_battery_notify_h_shade4
                )
                remoteViews.setViewVisibility(R.id.prg, View.VISIBLE)
                // The maximum of 100 treats the level as a percentage, so a level of 85 fills 85%
                // of the bar.
                remoteViews.setProgressBar(R.id.prg, 100, batteryLevel, false)
            } else if (batteryLevel > 20) {
                remoteViews.setInt(
                    R.id.prg_bg, "setBackgroundResource",
                    R.drawable.ic_battery_notify_m_full
                )
                remoteViews.setInt(
                    R.id.prg_bg_shade1, "setBackgroundResource",
                    R.drawable.ic_battery_notify_m
                )
                remoteViews.setInt(
                    R.id.prg_bg_shade4, "setBackgroundResource",
                    R.drawable.ic_battery_notify_m_shade4
                )
                remoteViews.setViewVisibility(R.id.prgm, View.VISIBLE)
                remoteViews.setProgressBar(R.id.prgm, 100, batteryLevel, false)
            } else {
                remoteViews.setInt(
                    R.id.prg_bg, "setBackgroundResource",
                    R.drawable.ic_battery_notify_l_full
                )
                remoteViews.setInt(
                    R.id.prg_bg_shade1, "setBackgroundResource",
                    R.drawable.ic_battery_notify_l
                )
                remoteViews.setInt(
                    R.id.prg_bg_shade4, "setBackgroundResource",
                    R.drawable.ic_battery_notify_l_shade4
                )
                remoteViews.setViewVisibility(R.id.prgl, View.VISIBLE)
                remoteViews.setProgressBar(R.id.prgl, 100, batteryLevel, false)
            }

            remoteViews.setTextViewText(
                R.id.tv_title,
                context.getString(R.string.NewPush730_Txt_StarCharge)
            )

            remoteViewsH?.setTextViewText(
                R.id.tv_title,
                context.getString(R.string.NewPush730_Txt_StarCharge)
            )

            // initCpuTemperature runs before cpuTemperature and voltage are read here.
            ScreenMetrics.initCpuTemperature()
            // 电池温度、电压
            remoteViews.setTextViewText(
                R.id.tv_num, TemperatureFormatter.format(
                    ScreenMetrics
                        .cpuTemperature, context
                )
            )
            // Values above 10 are treated as millivolts: 4200 becomes 4.2 and shows "4.2V".
            // Smaller values are formatted as they are, so 4 shows "4V". "#.#" keeps at most one
            // decimal.
            if (ScreenMetrics.voltage > 10) {
                remoteViews.setTextViewText(
                    R.id.tv_num2,
                    DecimalFormat("#.#").format(ScreenMetrics.voltage / 1000f) + "V"
                )
            } else {
                remoteViews.setTextViewText(
                    R.id.tv_num2,
                    DecimalFormat("#.#").format(ScreenMetrics.voltage) + "V"
                )
            }
            // The collapsed view shows the level as a bare number in tv_num3, while the expanded
            // view uses tv_num plus a separate "%" in tv_percent.
            remoteViews.setTextViewText(
                R.id.tv_num3,
                batteryLevel.toString()
            )

            // For RemoteViews the arguments are drawable resource ids, where 0 means no drawable,
            // so only the start icon is set.
            remoteViews.setTextViewCompoundDrawablesRelative(
                R.id.tv_num, R.drawable.ic_battery_notify_tem, 0, 0, 0
            )
            remoteViews.setTextViewCompoundDrawablesRelative(
                R.id.tv_num2, R.drawable.ic_battery_notify_time, 0, 0, 0
            )
            // 电量
            remoteViewsH?.setTextColor(
                R.id.tv_num, Color.parseColor("#00A59C")
            )
            // The "%" gets the same tint as the level number so both read as one value.
            remoteViewsH?.setTextColor(
                R.id.tv_percent,
                Color.parseColor("#00A59C")
            )
            remoteViewsH?.setImageViewResource(
                R.id.iv_icon,
                R.drawable.ic_battery_notify_2
            )

            // In remoteViewsH, tv_num holds the battery level. In the collapsed view the same id
            // holds the temperature.
            remoteViewsH?.setTextViewText(
                R.id.tv_num,
                batteryLevel.toString()
            )
            remoteViewsH?.setTextViewText(
                R.id.tv_percent,
                "%"
            )

            // 内容、点击
            remoteViews.setTextViewText(
                R.id.tv_content,
                context.getString(R.string.Wifi_SafetyDetection_Btn)
            )
            // The expanded view's content text uses a different string from the collapsed view's
            // tv_content.
            remoteViewsH?.setTextViewText(
                R.id.tv_content,
                context.getString(R.string.SDCard_Small3)
            )

            // From API 33 the expanded view drops iv_icon. API 31–32 still show the battery icon
            // set above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                remoteViewsH?.setViewVisibility(R.id.iv_icon, View.GONE)
            }
            // setViewLayoutHeight exists only from API 31, so this guard also keeps the call off
            // older releases. The 210dp height and zero padding apply only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                remoteViews.setViewVisibility(R.id.iv_bg, View.GONE)

                remoteViews.setViewLayoutHeight(
                    R.id.layout_notify,
                    210f,
                    TypedValue.COMPLEX_UNIT_DIP
                )
                remoteViews.setViewPadding(
                    R.id.layout_right,
                    0,
                    0,
                    0,
                    0
                )
            }
            // The collapsed view hides its close icon. closeIntent is given to showNotification
            // separately instead of being bound here.
            remoteViews.setViewVisibility(R.id.iv_close, View.GONE)


            // Both the content text and the whole layout open the same PendingIntent, in both
            // views, so a tap anywhere leads to NotifySplashActivity.
            remoteViews.setOnClickPendingIntent(
                R.id.tv_content, pendingIntent
            )

            remoteViews.setOnClickPendingIntent(
                R.id.layout_notify, pendingIntent
            )

            remoteViewsH?.setOnClickPendingIntent(
                R.id.tv_content, pendingIntent
            )

            remoteViewsH?.setOnClickPendingIntent(
                R.id.layout_notify, pendingIntent
            )
        }
    }

    /**
     * While NotificationPostTool.isPosting is true, back does nothing. Otherwise the screen closes
     * through dismiss().
     */
    override fun onBackPressed() {
        if (NotificationPostTool.isPosting) return
        dismiss()
    }

    /**
     * initView runs last because it touches views from layout_notify_new_charge, which must be
     * handed to inflateBody first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflateBody(R.layout.layout_notify_new_charge)
        configureWindow()
        initView()
    }

    fun initView() {

        // Uses the same "Battery" tag as show, with an empty callback.
        NotificationPostTool.onTagRequested("Battery") { }

        // 取消通知栏
        NotificationManagerCompat.from(this).cancel(1101)

        // These are the same 80 and 20 thresholds and drawables as bindRemoteViews, so the
        // activity matches the notification it replaces.
        var batteryLevel = ScreenMetrics.level
        if (batteryLevel > 80) {
            prg_bg.setBackgroundResource(R.drawable.ic_battery_notify_h_full)
            prg_bg_shade1.setBackgroundResource(R.drawable.ic_battery_notify_h)
            prg_bg_shade4.setBackgroundResource(R.drawable.ic_battery_notify_h_shade4)
            prg.visibility = View.VISIBLE
            prg.setProgress(batteryLevel)
        } else if (batteryLevel > 20) {
            prg_bg.setBackgroundResource(R.drawable.ic_battery_notify_m_full)
            prg_bg_shade1.setBackgroundResource(R.drawable.ic_battery_notify_m)
            prg_bg_shade4.setBackgroundResource(R.drawable.ic_battery_notify_m_shade4)
            prgm.visibility = View.VISIBLE
            prgm.setProgress(batteryLevel)
        } else {
            prg_bg.setBackgroundResource(R.drawable.ic_battery_notify_l_full)
            prg_bg_shade1.setBackgroundResource(R.drawable.ic_battery_notify_l)
            prg_bg_shade4.setBackgroundResource(R.drawable.ic_battery_notify_l_shade4)
            prgl.visibility = View.VISIBLE
            prgl.setProgress(batteryLevel)
        }
        prgl.progressDrawable

        iv_close.setImageResource(R.drawable.ic_notify_powerexhausted_close)
        layout_bottom.setBackgroundResource(R.drawable.ic_notify_clearall_button_bg)
        layout_bg.setBackgroundResource(R.drawable.bg_notification_b)
        // 温度、电压
        ScreenMetrics.initCpuTemperature()
        // Read after ScreenMetrics.initCpuTemperature(), the same order the notification path
        // uses.
        tv_num.text = TemperatureFormatter.format(ScreenMetrics.cpuTemperature, this)
        // Unlike the RemoteViews call, this version sizes the start icon from the drawable's
        // intrinsic bounds.
        tv_num.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.ic_battery_notify_tem, 0, 0, 0
        )
        tv_num2.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.ic_battery_notify_time, 0, 0, 0
        )
        // Same millivolt rule as the notification: 3700 shows "3.7V" and 4 shows "4V".
        if (ScreenMetrics.voltage > 10) {
            tv_num2.text = DecimalFormat("#.#").format(ScreenMetrics.voltage / 1000f) + "V"
        } else {
            tv_num2.text = DecimalFormat("#.#").format(ScreenMetrics.voltage) + "V"
        }
        tv_num3.text = batteryLevel.toString()

        // Here tv_content holds the title string and tv_clean the button string, while the
        // notification puts them in tv_title and tv_content.
        tv_content.setText(R.string.NewPush730_Txt_StarCharge)
        tv_clean.setText(R.string.Wifi_SafetyDetection_Btn)

        // Hiding the close button while posting matches onBackPressed, so neither back nor close
        // can leave during posting.
        if (NotificationPostTool.isPosting) {
            fl_close.visibility = View.GONE
        }
        // 关闭
        fl_close.setOnClickListener(DebouncedClickListenerB { dismiss() })
        // 清理
        tv_clean.setOnClickListener(DebouncedClickListenerC {
            // Launches NotifySplashActivity with the same type 17 and notifyId 1101 as the
            // notification tap, then closes this screen.
            val intent = Intent(this, NotifySplashActivity::class.java)
            intent.putExtra("type", 17)
            intent.putExtra("notifyId", 1101)
            startActivity(intent)
            dismiss()
        })
        // 底部栏
        hideViewDelayed(layout_bottom, 300)
    }

}
