/*
 * Builds and posts the "Saver" notification under id 1101 and shows the same content as an in-app
 * popup screen. show gives NotificationPostTool two callbacks that both call showNotification.
 * showNotification cancels the old entry, builds a collapsed RemoteViews and, depending on
 * platform and device, an expanded one, fills them in setupRemoteViews with ScreenMetrics.level
 * and fixed texts, and posts them through NotifyBaseActivity with a PendingIntent that opens this
 * activity. initView repeats that content on the inflated layout and cancels the notification. The
 * optimize button, in the notification or on screen, opens NotifySplashActivity with type 5, and
 * the screen finishes itself whenever it is paused.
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
import com.cylerix.android.phonecleaner.notification.receiver.NotificationCleanReceiver
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity
import com.cylerix.android.phonecleaner.notification.utils.NotificationPostTool
import com.cylerix.android.phonecleaner.util.RemoteViewsUtil
import com.pelrivik.android.base.utils.DeviceUtils

import kotlin.jvm.JvmStatic

class NotifySaverActivity: NotifyBaseActivity() {

    companion object {
        @JvmStatic
        fun show(context: Context) {
            // Id 1101 is also the id NotifyInstallActivity uses for "Install". Both callbacks post
            // the same notification, with "Saver" as the show tag.
            NotificationPostTool.postNotification(
                1101,
                { showNotification(context) },
                { showNotification(context) },
                showTag = "Saver"
            )
        }

        /**
         * Fills the collapsed view and, when non-null, the expanded one. bigViews is null on
         * Android 10 and 11 outside Xiaomi devices, so every call on it is null-safe.
         */
        private fun setupRemoteViews(context: Context, smallViews: RemoteViews, bigViews: RemoteViews?, notifyId: Int) {
            val intent = Intent(context, NotifySplashActivity::class.java)
            intent.putExtra("type", 5)
            intent.putExtra("notifyId", notifyId)

            // The content style goes on both text rows of the collapsed view but only on
            // tv_content of the expanded one.
            if (RemoteViewsUtil.shouldApplyStyle()) {
                RemoteViewsUtil.getInstance(context)
                    .applyContentStyle(smallViews, R.id.tv_content)
                RemoteViewsUtil.getInstance(context).applyContentStyle(smallViews, R.id.tv_content3)
                bigViews?.let {
                    RemoteViewsUtil.getInstance(context)
                        .applyContentStyle(it, R.id.tv_content)
                }
            }
            // With FLAG_UPDATE_CURRENT, an existing PendingIntent with request code notifyId and
            // the same target has its extras replaced by these.
            val pendingIntent = PendingIntent.getActivity(
                context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            smallViews.setTextViewText(
                R.id.tv_content, context.getString(
                    R.string.widget_optimize_item
                )
            )
            smallViews.setTextViewText(
                R.id.tv_content3, context.getString(R.string.widget_optimize_item_text)
            )
            // The fire and ice icons sit at the start edge of the two text rows; the zeros leave
            // the other three sides empty.
            smallViews.setTextViewCompoundDrawablesRelative(
                R.id.tv_content,
                R.drawable.icon_ttop_fire,
                0,
                0,
                0
            )
            smallViews.setTextViewCompoundDrawablesRelative(
                R.id.tv_content3,
                R.drawable.icon_ttop_ice,
                0,
                0,
                0
            )
            bigViews?.setTextViewText(
                R.id.tv_content, context.getString(
                    R.string.feature_micro_optimization
                )
            )
            // Only the expanded view recolors the number and its unit.
            bigViews?.setTextColor(R.id.tv_num, Color.parseColor("#FD800D"))
            bigViews?.setTextColor(R.id.tv_charging_unit, Color.parseColor("#FD800D"))
            bigViews?.setImageViewResource(R.id.iv_icon, R.drawable.img_saver1)
            smallViews.setImageViewResource(R.id.iv_icon, R.drawable.img_saver1)
            // The value of ScreenMetrics.level is shown as-is. Only the expanded view gets
            // the "%" unit next to it.
            val percent = ScreenMetrics.level
            smallViews.setTextViewText(R.id.tv_num, percent.toString())
            bigViews?.setTextViewText(R.id.tv_num, percent.toString())
            bigViews?.setTextViewText(R.id.tv_charging_unit, "%")
            // The collapsed and expanded buttons carry different strings.
            smallViews.setTextViewText(
                R.id.tv_clean, context.getString(R.string.boost_optimize)
            )
            bigViews?.setTextViewText(
                R.id.tv_clean,
                context.getString(R.string.boost_optimize_title)
            )
            // From Android 13 the expanded view hides its icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bigViews?.setViewVisibility(R.id.iv_icon, View.GONE)
            }
            // On Android 12+ the collapsed view drops iv_new, fixes layout_content at 156dp and
            // removes layout_top's padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                smallViews.setViewVisibility(R.id.iv_new, View.GONE)
                smallViews.setViewLayoutHeight(R.id.layout_content, 156f, TypedValue.COMPLEX_UNIT_DIP)
                smallViews.setViewPadding(R.id.layout_top, 0, 0, 0, 0)
            }
            smallViews.setViewVisibility(R.id.tv_setting_tips, View.GONE)
            // The button and the whole content area of both views lead to NotifySplashActivity
            // with type 5.
            smallViews.setOnClickPendingIntent(R.id.tv_clean, pendingIntent)
            smallViews.setOnClickPendingIntent(R.id.layout_content, pendingIntent)
            bigViews?.setOnClickPendingIntent(R.id.tv_clean, pendingIntent)
            bigViews?.setOnClickPendingIntent(R.id.layout_content, pendingIntent)
        }

        /**
         * Returns false if any Throwable escapes building or posting, and true otherwise.
         */
        fun showNotification(context: Context): Boolean {
            var smallViews: RemoteViews
            var bigViews: RemoteViews? = null
            try {
                val notifyId = 1101
                val manager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                NotifyBaseActivity.cancelWithChannel(
                    context,
                    "global_channel",
                    "global_channel",
                    notifyId,
                    manager
                )
                // The activity is opened with no extras; initView needs none because the id and
                // the content are fixed.
                val intent = Intent(context, NotifySaverActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    notifyId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // As a broadcast, this PendingIntent does not collide with the activity
                // PendingIntent above, although both use request code 1101.
                val closeIntent = Intent(context, NotificationCleanReceiver::class.java)
                closeIntent.putExtra("notifyId", notifyId)
                val closeP = PendingIntent.getBroadcast(
                    context,
                    notifyId,
                    closeIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                smallViews = RemoteViews(context.packageName, R.layout.notification_style_saver)
                // Expanded layout: a dedicated one on Android 12+, the legacy one below Android 10 or on Xiaomi devices
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    bigViews = RemoteViews(
                        context.packageName,
                        R.layout.notification_style_saver_v31_detail
                    )
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || DeviceUtils.isXiaomiDevice()) {
                    bigViews = RemoteViews(context.packageName, R.layout.notification_style_saver_detail)
                }
                // bigViews may be null here; setupRemoteViews and
                // NotifyBaseActivity.showNotification receive it as is.
                setupRemoteViews(context, smallViews, bigViews, notifyId)
                // The title reuses the string shown in the expanded view's tv_content.
                val title = context.getString(R.string.feature_micro_optimization)
                NotifyBaseActivity.showNotification(
                    context,
                    title,
                    notifyId,
                    "Saver",
                    closeP,
                    pendingIntent,
                    smallViews,
                    bigViews,
                    manager
                )
            } catch (ignored: Throwable) {
                // Any failure is printed and reported as false instead of propagating to
                // NotificationPostTool.
                ignored.printStackTrace()
                return false
            }

            return true
        }
    }
    private fun initView() {
        // Passes dismiss as the callback, whereas NotifyInstallActivity passes null.
        NotificationPostTool.onTagRequested("Saver", { dismiss() })

        // Cancels the notification under id 1101, the same id the "Install" notification uses.
        NotificationManagerCompat.from(this).cancel(1101)

        findViewById<ImageView>(R.id.iv_close).setImageResource(R.drawable.standard_btn_close)
        findViewById<FrameLayout>(R.id.layout_bottom).setBackgroundResource(R.drawable.bg_notify_bottom)
        findViewById<LinearLayout>(R.id.layout_bg).setBackgroundResource(R.drawable.bg_notify_content)

        // Shown without a unit, like the collapsed notification view.
        val percent = ScreenMetrics.level
        this.findViewById<TextView>(R.id.tv_num).text = percent.toString()
        this.findViewById<TextView>(R.id.tv_content).text = getString(
            R.string.widget_optimize_item
        )
        this.findViewById<TextView>(R.id.tv_content3).text = getString(
            R.string.widget_optimize_item_text
        )
        this.findViewById<TextView>(R.id.tv_content).setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.icon_ttop_fire,
            0,
            0,
            0
        )
        this.findViewById<TextView>(R.id.tv_content3).setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.icon_ttop_ice,
            0,
            0,
            0
        )
        this.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.img_saver1)

        this.findViewById<Button>(R.id.tv_clean)
            .text = getString(
            R.string.boost_optimize
        )

        // While NotificationPostTool.isPosting is true, the close control is hidden and
        // onBackPressed does nothing.
        if (NotificationPostTool.isPosting)
            findViewById<FrameLayout>(R.id.fl_close).visibility = View.GONE

        findViewById<FrameLayout>(R.id.fl_close)
            .setOnClickListener(
                SaverCloseClickListener {
                    dismiss()
                }
            )

        findViewById<Button>(R.id.tv_clean)
            .setOnClickListener(
                ThrottledClickListener2 {
                    // Uses the same type 5 as the notification's splash intent, but adds no
                    // notifyId extra.
                    val splashIntent = Intent(this, NotifySplashActivity::class.java)
                    splashIntent.putExtra("type", 5)
                    startActivity(splashIntent)
                    finish()
                }
            )
        hideViewDelayed(findViewById<FrameLayout>(R.id.layout_bottom), 300)
    }
    /**
     * Finishing on every pause closes this screen whenever another activity covers it or the app
     * goes to the background, including right after the button starts NotifySplashActivity.
     */
    override fun onPause() {
        super.onPause()
        finish()
    }

    override fun onBackPressed() {
        if (!NotificationPostTool.isPosting) {
            dismiss()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView looks its views up with findViewById, so the body must be inflated before it
        // runs.
        inflateBody(R.layout.notification_style_saver)
        configureWindow()
        initView()
    }
}
