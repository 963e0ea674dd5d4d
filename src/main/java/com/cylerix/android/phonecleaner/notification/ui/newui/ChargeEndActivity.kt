/*
 * Reports a finished charge, with its duration and the battery level, either as a notification
 * with id 1101 or as this full-screen activity. showChargeEndNotification reads and clears the
 * stored charge timestamps and rejects unusable pairs. It then stores them in the companion fields
 * and gives NotificationPostTool two callbacks: one builds the RemoteViews notification, the other
 * starts this activity. bindNotificationViews and onCreate both read those fields and
 * ScreenMetrics.level, so they show meaningful durations only after showChargeEndNotification has
 * run in the same process. Both the notification's tap target and the activity's button open
 * NotifySplashActivity with type 27.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat

import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.ScreenMetrics
import com.cylerix.android.phonecleaner.notification.receiver.NotificationCleanReceiver
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity
import com.cylerix.android.phonecleaner.notification.utils.NotificationPostTool
import com.cylerix.android.phonecleaner.util.NotificationLauncher
import com.cylerix.android.phonecleaner.util.RemoteViewsUtil
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.KvStore

import kotlin.jvm.JvmStatic

/**
 * 充电结束通知界面
 */
class ChargeEndActivity : NotifyBaseActivity() {

    /**
     * Holds process-wide state: the charge span set here is read later by the notification builder
     * and by onCreate, so one pair of fields serves both paths.
     */
    companion object {
        /** The charger was unplugged: the charge-end pop-up, as showChargeEndNotification shows it. */
        @JvmStatic
        fun start(context: Context) = showChargeEndNotification(context)

        /**
         * Consumes the stored KEY_CHARGE_START/KEY_CHARGE_END pair and either returns silently or
         * hands off to NotificationPostTool with tag "Charge_end".
         */
        @JvmStatic
        fun showChargeEndNotification(context: Context) {
            // A missing key reads as 0, which the check below rejects.
            val chargeStart = KvStore.getInstance().getLong("KEY_CHARGE_START", 0)
            val chargeEnd = KvStore.getInstance().getLong("KEY_CHARGE_END", 0)
            
            // Both keys are removed before validation, so an invalid pair is also discarded and a
            // second call without fresh values returns early.
            KvStore.getInstance().remove("KEY_CHARGE_START")
            KvStore.getInstance().remove("KEY_CHARGE_END")
            
            // While NotificationLauncher.launching is set, the stored values are ignored and a
            // fixed span is used: now minus 6,000,000 ms to now, shown as "1h40m".
            val finalStart = if (NotificationLauncher.launching) {
                System.currentTimeMillis() - 6000000
            } else chargeStart
            
            val finalEnd = if (NotificationLauncher.launching) {
                System.currentTimeMillis()
            } else chargeEnd
            
            // Missing, zero, equal or reversed timestamps post nothing; for example, start 5000
            // and end 5000 fails `finalEnd <= finalStart`.
            if (finalStart <= 0 || finalEnd <= 0 || finalEnd <= finalStart) return
            
            // Records the current wall-clock time, not finalEnd.
            KvStore.getInstance().putLong("KEY_LAST_CHARGE_END", System.currentTimeMillis())
            
            // These must be set before postNotification, because both callbacks below read them
            // rather than taking the values as arguments.
            chargeStartTime = finalStart
            chargeEndTime = finalEnd
            
            // Which of the two lambdas runs is decided inside NotificationPostTool; 1101 and
            // "Charge_end" match the id and tag used everywhere else here.
            NotificationPostTool.postNotification(
                1101,
                { postChargeEndNotification(context) },
                {
                    val intent = Intent(context, ChargeEndActivity::class.java)
                    // NEW_TASK is needed because the context passed in need not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                },
                "Charge_end"
            )
        }

        /**
         * Builds and shows the notification; it returns true once showNotification returns, and
         * false if any Throwable is thrown along the way, which is printed rather than rethrown.
         */
        fun postChargeEndNotification(context: Context): Boolean {
            try {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                cancelWithChannel(context, "global_channel", "global_channel", 1101, notificationManager)
                
                val clickIn = Intent(context, ChargeEndActivity::class.java)
                clickIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                
                // The activity and broadcast PendingIntents share request code 1101 without
                // clashing, since they are different kinds; FLAG_UPDATE_CURRENT refreshes extras
                // on reuse.
                val clickPending = PendingIntent.getActivity(
                    context,
                    1101,
                    clickIn,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                
                val clickInClean = Intent(context, NotificationCleanReceiver::class.java)
                // Tells NotificationCleanReceiver which notification the cleanup intent belongs
                // to.
                clickInClean.putExtra("notifyId", 1101)
                
                val cleanPending = PendingIntent.getBroadcast(
                    context,
                    1101,
                    clickInClean,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                // Android 12 and later gets the _s expanded layout; below Android 10, or on Xiaomi
                // devices, gets the older one; other Android 10–11 devices get none. Every later
                // write to expandedView is therefore null-guarded.
                val expandedView: RemoteViews?
                val simpleContentView=  RemoteViews(context.packageName, R.layout.view_notify_charge_end)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    expandedView = RemoteViews(context.packageName, R.layout.view_notify_charge_end_expand_s)
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || DeviceUtils.isXiaomiDevice()) {
                    expandedView = RemoteViews(context.packageName, R.layout.view_notify_charge_end_expand)
                } else {
                    expandedView = null
                }
                

                // The views must be fully bound before showNotification, which receives them as
                // they are.
                bindNotificationViews(context, simpleContentView, expandedView, 1101)
                showNotification(
                    context,
                    context.getString(
                        R.string.home_charge_fully_charged,
                        formatDuration(chargeEndTime - chargeStartTime)
                    ),
                    1101,
                    "Charge_end",
                    cleanPending,
                    clickPending,
                    simpleContentView,
                    expandedView,
                    notificationManager
                )
                
                return true
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * Turns milliseconds into a short label after truncating to whole seconds: 7,200,000 ms
         * gives "2h", 5,430,000 ms gives "1h30m", 150,000 ms gives "2m" and 45,000 ms gives "45s".
         */
        fun formatDuration(duration: Long): String {
            val diffSeconds = duration / 1000
            
            // The cap is strict, so exactly 86,400 s falls through to the hour branch and still
            // prints "24h" because its minute part is 0.
            if (diffSeconds > 3600 * 24) return "24h"
            
            // Seconds are dropped here; 3,725 s is 1 hour, 125 s left, so "1h2m".
            if (diffSeconds > 3600) {
                val hour = diffSeconds / 3600
                val minute = (diffSeconds % 3600) / 60
                return if (minute == 0L) {
                    "${hour}h"
                } else {
                    "${hour}h${minute}m"
                }
            }
            
            // Leftover seconds are dropped, so 150 s prints "2m".
            if (diffSeconds > 60) return "${diffSeconds / 60}m"
            
            return "${diffSeconds % 60}s"
        }

        /**
         * Written only by showChargeEndNotification; until then both are 0, so the duration shown
         * is formatDuration(0), which is "0s".
         */
        private var chargeStartTime: Long = 0
        private var chargeEndTime: Long = 0

        /**
         * Fills the collapsed view and, when present, the expanded view with the same duration and
         * battery texts, then wires both tap targets.
         */
        private fun bindNotificationViews(
            context: Context,
            contentView: RemoteViews,
            expandedView: RemoteViews?,
            notifyId: Int
        ) {
            // The same extras (type 27 and the notify id) are used by the activity's check button,
            // so both routes land on NotifySplashActivity the same way.
            val contentIntent = Intent(context, NotifySplashActivity::class.java)
            contentIntent.putExtra("type", 27)
            contentIntent.putExtra("notifyId", notifyId)
            
            // Styling is applied only when RemoteViewsUtil reports compatibility; the text-style
            // calls on expandedView are guarded, while setIconStyle receives it even when null.
            if (RemoteViewsUtil.isCompatible()) {
                RemoteViewsUtil.forContext(context).setIconStyle(contentView, R.id.notify_back)
                RemoteViewsUtil.forContext(context).setIconStyle(expandedView, R.id.notify_back)
                RemoteViewsUtil.forContext(context).setTextStyle(contentView, R.id.tv_num)
                RemoteViewsUtil.forContext(context).setTextStyle(contentView, R.id.tv_num2)
                
                if (expandedView != null) {
                    RemoteViewsUtil.forContext(context).setTextStyle(expandedView, R.id.tv_num)
                    RemoteViewsUtil.forContext(context).setTextStyle(expandedView, R.id.tv_num2)
                    RemoteViewsUtil.forContext(context).setTextStyle(expandedView, R.id.tv_title2)
                    RemoteViewsUtil.forContext(context).setTextStyle(expandedView, R.id.tv_title1)
                }
            }
            
            // This intent targets NotifySplashActivity, while clickPending targets
            // ChargeEndActivity. Because the intents differ, the shared request code does not make
            // one replace the other.
            val clickIn = PendingIntent.getActivity(
                context,
                notifyId,
                contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            
            // Picks one of three styles: above 80 uses the l drawables and prg, 21–80 uses the m
            // drawables and prgm, and 20 or below uses the s drawables and prgl. For example, 80
            // selects prgm and 20 selects prgl.
            var pro = ScreenMetrics.level
            
            if (pro > 80) {
                contentView.setInt(R.id.prg_bg, "setBackgroundResource", R.drawable.remoteviews_acceleration_prg_l_icon_bg)
                contentView.setInt(R.id.prg_bg_shade1, "setBackgroundResource", R.drawable.remoteviews_acceleration_prg_l_icon_bg_shade_1)
                contentView.setInt(R.id.prg_bg_shade4, "setBackgroundResource", R.drawable.remoteviews_acceleration_prg_l_icon_bg_shade_4)
                contentView.setViewVisibility(R.id.prg, View.VISIBLE)
                contentView.setProgressBar(R.id.prg, 100, pro, false)
            } else if (pro > 20) {
                contentView.setInt(R.id.prg_bg, "setBackgroundResource", R.drawable.remoteviews_acceleration_prg_m_icon_bg)
                contentView.setInt(R.id.prg_bg_shade1, "setBackgroundResource", R.drawable.remoteviews_acceleration_prg_m_icon_bg_shade_1)
                contentView.setInt(R.id.prg_bg_shade4, "setBackgroundResource", R.drawable.remoteviews_acceleration_prg_m_icon_bg_shade_4)
                contentView.setViewVisibility(R.id.prgm, View.VISIBLE)
                contentView.setProgressBar(R.id.prgm, 100, pro, false)
            } else {
                contentView.setInt(R.id.prg_bg, "setBackgroundResource", R.drawable.remoteviews_acceleration_prg_s_icon_bg)
                contentView.setInt(R.id.prg_bg_shade1, "setBackgroundResource", R.drawable.remoteviews_acceleration_prg_s_icon_bg_shade_1)
                contentView.setInt(R.id.prg_bg_shade4, "setBackgroundResource", R.drawable.remoteviews_acceleration_prg_s_icon_bg_shade_4)
                contentView.setViewVisibility(R.id.prgl, View.VISIBLE)
                contentView.setProgressBar(R.id.prgl, 100, pro, false)
            }
            
            contentView.setTextViewText(
                R.id.tv_title1,
                "${context.getString(2131757821)}:"
            )
            contentView.setTextViewText(R.id.tv_num, formatDuration(chargeEndTime - chargeStartTime))
            contentView.setTextViewText(
                R.id.tv_title2,
                "${context.getString(R.string.scvideo_battery)}:"
            )
            // tv_num2 shows the level with a percent sign and tv_num3 shows the bare number;
            // tv_num3, the progress bars and the backgrounds are set only on the collapsed view.
            contentView.setTextViewText(R.id.tv_num2, "$pro%")
            contentView.setTextViewText(R.id.tv_num3, pro.toString())
            
            if (expandedView != null) {
                expandedView.setTextViewText(
                    R.id.tv_title1,
                    "${context.getString(2131757821)}:"
                )
            }
            if (expandedView != null) {
                expandedView.setTextViewText(R.id.tv_num, formatDuration(chargeEndTime - chargeStartTime))
            }
            if (expandedView != null) {
                expandedView.setTextViewText(
                    R.id.tv_title2,
                    "${context.getString(R.string.scvideo_battery)}:"
                )
            }
            if (expandedView != null) {
                expandedView.setTextViewText(R.id.tv_num2, "$pro%")
            }
            
            if (expandedView != null) {
                expandedView.setImageViewResource(2131362907, 2131232397)
            }
            if (expandedView != null) {
                expandedView.setImageViewResource(
                    R.id.iv_arrow_right,
                    2131232396
                )
            }
            
            // The two views get different button labels: the collapsed one uses
            // notification_manager_check and the expanded one uses apkbackup_delete.
            contentView.setTextViewText(R.id.tv_clean, context.getString(R.string.notification_manager_check))
            if (expandedView != null) {
                expandedView.setTextViewText(R.id.tv_clean, context.getString(R.string.apkbackup_delete))
            }
            
            // On Android 13 and later, the two image views set just above are hidden, so those
            // images appear only on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (expandedView != null) {
                    expandedView.setViewVisibility(R.id.iv_arrow_right, View.GONE)
                }
                if (expandedView != null) {
                    expandedView.setViewVisibility(2131362907, View.GONE)
                }
            }
            
            // On Android 12 and later, the collapsed view drops view_mark, fixes container at 185
            // dp and removes the padding on view_container.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentView.setViewVisibility(R.id.view_mark, View.GONE)
                contentView.setViewLayoutHeight(R.id.container, 185f, TypedValue.COMPLEX_UNIT_DIP)
                contentView.setViewPadding(R.id.view_container, 0, 0, 0, 0)
            }
            
            contentView.setViewVisibility(R.id.vip, View.GONE)
            // Both the button and the whole container open NotifySplashActivity, in each view that
            // exists.
            contentView.setOnClickPendingIntent(R.id.tv_clean, clickIn)
            contentView.setOnClickPendingIntent(R.id.container, clickIn)
            
            if (expandedView != null) {
                expandedView.setOnClickPendingIntent(R.id.tv_clean, clickIn)
            }
            if (expandedView != null) {
                expandedView.setOnClickPendingIntent(R.id.container, clickIn)
            }
        }
    }

    /**
     * Back is swallowed while NotificationPostTool.isPosting is set; the close button is hidden in
     * that same state in onCreate.
     */
    override fun onBackPressed() {
        if (!NotificationPostTool.isPosting) {
            dismiss()
        }
    }

    /**
     * Shows the same layout as the collapsed notification with the stored duration and the current
     * level, and first cancels notification 1101 so the two do not appear together.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the collapsed notification layout, so every id looked up below exists in it.
        inflateBody(R.layout.view_notify_charge_end)
        configureWindow()
        
        val source = "Charge_end"
        // The tag matches the one passed to postNotification in showChargeEndNotification.
        NotificationPostTool.onTagRequested(source, null)
        
        val notificationManager = NotificationManagerCompat.from(this)
        notificationManager.cancel(1101)
        
        // These thresholds must stay in step with bindNotificationViews so that the screen and the
        // notification pick the same style for a given level.
        var pro = ScreenMetrics.level
        
        if (pro > 80) {
            findViewById<FrameLayout>(R.id.prg_bg).setBackgroundResource(R.drawable.remoteviews_acceleration_prg_l_icon_bg)
            findViewById<FrameLayout>(R.id.prg_bg_shade1).setBackgroundResource(R.drawable.remoteviews_acceleration_prg_l_icon_bg_shade_1)
            findViewById<FrameLayout>(R.id.prg_bg_shade4).setBackgroundResource(R.drawable.remoteviews_acceleration_prg_l_icon_bg_shade_4)
            findViewById<ProgressBar>(R.id.prg).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.prg).progress = pro
        } else if (pro > 20) {
            findViewById<FrameLayout>(R.id.prg_bg).setBackgroundResource(R.drawable.remoteviews_acceleration_prg_m_icon_bg)
            findViewById<FrameLayout>(R.id.prg_bg_shade1).setBackgroundResource(R.drawable.remoteviews_acceleration_prg_m_icon_bg_shade_1)
            findViewById<FrameLayout>(R.id.prg_bg_shade4).setBackgroundResource(R.drawable.remoteviews_acceleration_prg_m_icon_bg_shade_4)
            findViewById<ProgressBar>(R.id.prgm).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.prgm).progress = pro
        } else {
            findViewById<FrameLayout>(R.id.prg_bg).setBackgroundResource(R.drawable.remoteviews_acceleration_prg_s_icon_bg)
            findViewById<FrameLayout>(R.id.prg_bg_shade1).setBackgroundResource(R.drawable.remoteviews_acceleration_prg_s_icon_bg_shade_1)
            findViewById<FrameLayout>(R.id.prg_bg_shade4).setBackgroundResource(R.drawable.remoteviews_acceleration_prg_s_icon_bg_shade_4)
            findViewById<ProgressBar>(R.id.prgl).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.prgl).progress = pro
        }
        
        findViewById<ImageView>(R.id.iv_close).setImageResource(2131231959)
        findViewById<FrameLayout>(R.id.layout_bottom).setBackgroundResource(R.drawable.notification_ads_bg)
        findViewById<LinearLayout>(R.id.layout_bg).setBackgroundResource(R.drawable.notification_full_detail_bg)
        
        findViewById<TextView>(R.id.tv_title1).text = "${getString(R.string.home_charge_battery_charged)}:"
        findViewById<TextView>(R.id.tv_num).text = formatDuration(chargeEndTime - chargeStartTime)
        findViewById<TextView>(R.id.tv_title2).text = "${getString(R.string.scvideo_battery)}:"
        findViewById<TextView>(R.id.tv_num2).text = "$pro%"
        findViewById<TextView>(R.id.tv_num3).text = pro.toString()
        
        findViewById<Button>(R.id.tv_clean).setText(R.string.notification_manager_check)
        
        if (NotificationPostTool.isPosting) findViewById<FrameLayout>(R.id.fl_close).visibility = View.GONE
        
        // Both listeners drop a click whenever AppActionUtils.isFastClick() reports a fast repeat.
        findViewById<FrameLayout>(R.id.fl_close).setOnClickListener(DebouncedClickListenerTwo { dismiss() })
        
        // Opens the same target and extras as the notification's tap intent, then finishes this
        // screen.
        findViewById<Button>(R.id.tv_clean).setOnClickListener(DebouncedClickListenerThree {
            val intent = Intent(this, NotifySplashActivity::class.java)
            intent.putExtra("type", 27)
            intent.putExtra("notifyId", 1101)
            startActivity(intent)
            finish()
        })
        
        hideViewDelayed(findViewById<FrameLayout>(R.id.layout_bottom), 300)
    }
}
