/*
 * Shows a threat alert for either an installed app or an infected downloaded file, as a
 * full-screen activity or as a custom notification. The companion's show picks a property id from
 * ThreatInfo.isApplication, passes a predicate matching this activity to finishMatching, and hands
 * NotificationPostTool two callbacks: one posts a RemoteViews notification, the other starts this
 * activity directly. Both paths use notification id 1103, and both send their action button to
 * NotifySplashActivity with type 18 and the threat extras. The property id string chooses which
 * texts, icon and button label are bound in both the activity and the notification.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.ThreatInfo
import com.cylerix.android.phonecleaner.notification.receiver.NotificationCleanReceiver
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity
import com.cylerix.android.phonecleaner.notification.utils.NotificationPostTool
import com.cylerix.android.phonecleaner.notification.utils.PushStatistics
import com.cylerix.android.phonecleaner.util.RemoteViewsUtil
import com.blankj.utilcode.util.AppUtils
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.BitmapUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import kotlin.jvm.JvmStatic

class NotifyVirusActivity : NotifyBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        inflateBody(R.layout.notification_app_virus)
        configureWindow()
        // inflateBody must run before bindThreatInfo, because every findViewById below looks up
        // views in the inflated notification_app_virus layout.
        bindThreatInfo()
    }

    fun bindThreatInfo() {
        // A missing propertyId becomes a string that matches neither branch of the when below, so
        // the content views keep what the layout defines while the buttons are still wired.
        val propertyId = intent.getStringExtra("propertyId") ?: ""
        val threatInfo = intent.getSerializableExtra("threatInfo") as ThreatInfo?
        if (threatInfo == null) {
            finish()
            return
        }

        NotificationPostTool.onTagRequested(propertyId, null)
        val isInstall = threatInfo.isApplication
        // Cancels the same id 1103 that postNotification posts under, so opening this screen from
        // the notification also clears it from the shade.
        NotificationManagerCompat.from(this).cancel(1103)

        // The branch is keyed on the propertyId extra, not on threatInfo.isApplication; show
        // derives one from the other, so they agree when started through show.
        when (propertyId) {
            "Install_VirusApp" -> {
                val appName = threatInfo.appName
                val pkgName = threatInfo.packageName
                val icon =
                    AppUtils.getAppIcon(pkgName) as Drawable?
                findViewById<TextView>(R.id.tv_content).text = getString(R.string.virus_alert_install)
                findViewById<TextView>(R.id.tv_app).text = appName
                // Falls back to the launcher icon when AppUtils returns no icon for the package
                // name.
                if (icon != null) {
                    findViewById<ImageView>(R.id.iv_icon).setImageDrawable(icon)
                } else {
                    findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.ic_launcher_blue)
                }
                findViewById<Button>(R.id.tv_clean).setText(R.string.uninstall)
            }
            "Download_VirusFiles" -> {
                val virusName = threatInfo.virusName
                findViewById<TextView>(R.id.tv_content).text = getString(R.string.virus_alert_infect)
                findViewById<TextView>(R.id.tv_app).text = getString(R.string.virus_alert_infect_detailed, virusName)
                findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.icon_big_virus)
                findViewById<Button>(R.id.tv_clean).setText(R.string.Delete)
            }
        }

        findViewById<ImageView>(R.id.iv_close).setImageResource(R.drawable.notification_ic_close)
        findViewById<FrameLayout>(R.id.layout_bottom).setBackgroundResource(R.drawable.new_btn_universal_4)
        findViewById<LinearLayout>(R.id.layout_bg).setBackgroundResource(R.drawable.notification_bg)

        // While NotificationPostTool.isPosting is true the close button is hidden and
        // onBackPressed ignores back, so the clean button is the only visible way out.
        if (NotificationPostTool.isPosting) {
            findViewById<FrameLayout>(R.id.fl_close).visibility = View.GONE
        }

        findViewById<View>(R.id.fl_close).setOnClickListener(DebouncedClickListenerFour { dismiss() })
        // Starts NotifySplashActivity with the same extras bindRemoteViews puts on the
        // notification's content intent, so both entry points reach the same screen, then closes
        // this alert.
        findViewById<View>(R.id.tv_clean).setOnClickListener(SafeClickListener {
            val intent = Intent(this, NotifySplashActivity::class.java)
            intent.putExtra("type", 18)
            intent.putExtra("notifyId", 1103)
            intent.putExtra("extra_threat_info", threatInfo)
            intent.putExtra("extra_pkg_name", threatInfo.packageName)
            startActivity(intent)
            dismiss()
        })
        hideViewDelayed(findViewById<FrameLayout>(R.id.layout_bottom), 300L)
    }

    override fun onBackPressed() {
        // Back only dismisses when the tool is not posting, matching the hidden close button
        // above.
        if (!NotificationPostTool.isPosting) {
            dismiss()
        }
    }

    companion object {

        @JvmStatic
        fun show(context: Context, threatInfo: ThreatInfo) {
            // For example, isApplication true gives "Install_VirusApp" and false gives
            // "Download_VirusFiles"; the same string selects the UI branch, is logged with the
            // push event and is passed through to NotificationPostTool.
            val propertyId = if (threatInfo.isApplication)
                "Install_VirusApp"
            else
                "Download_VirusFiles"
            threatInfo.isApplication
            threatInfo.isApplication

            finishMatching { it is NotifyVirusActivity }

            // Passes id 1103, a callback that posts a system notification, a callback that opens
            // the activity directly, and the property id; which callback runs is decided inside
            // NotificationPostTool.
            NotificationPostTool.postNotification(1103, {
                // 发送通知
                if (!PermissionsHelper.hasNotificationPermission(context)) {
                    PushStatistics.reportSimpleEvent("notice_no_permission")
                    StatisticsAgent.onEvent("ON_Push_Fail")
                } else {
                    PushStatistics.logPushShow(propertyId)
                    postNotification(context, propertyId, threatInfo)
                }
            }, {
                // 直接跳转 Activity
                try {
                    val intent =
                        Intent(context, NotifyVirusActivity::class.java)
                    // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity; any
                    // exception from startActivity is caught and ignored.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("propertyId", propertyId)
                    intent.putExtra("threatInfo", threatInfo)
                    context.startActivity(intent)
                } catch (e: Exception) {
                }
            }, propertyId)
        }

        /**
         * Returns true once showNotification has been called and false if any step throws, after
         * printing the stack trace.
         */
        private fun postNotification(
            context: Context,
            propertyId: String,
            threatInfo: ThreatInfo
        ): Boolean {
            return try {
                threatInfo.isApplication
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                cancelWithChannel(context, "global_channel", "global_channel", 1103, notificationManager)
                val intent =
                    Intent(context, NotifyVirusActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("propertyId", propertyId)
                intent.putExtra("threatInfo", threatInfo)
                // With request code 1103 and FLAG_UPDATE_CURRENT, a later post replaces the extras
                // on the existing PendingIntent rather than adding a new one; FLAG_IMMUTABLE sets
                // the mutability that apps targeting Android 12 and above must declare.
                val tipPendingIntent = PendingIntent.getActivity(context, 1103,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                val cancelIntent = Intent(context, NotificationCleanReceiver::class.java)
                cancelIntent.putExtra("notifyId", 1103)
                // Shares request code 1103 with tipPendingIntent, but targets a broadcast receiver
                // rather than an activity, so the two stay separate PendingIntents.
                val cancelPendingIntent = PendingIntent.getBroadcast(
                    context,
                    1103,
                    cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                val remoteViews = RemoteViews(context.packageName, R.layout.notification_app_virus)
                var remoteViewsM: RemoteViews? = null
                // The expanded layout depends on the platform: API 31 and above use the _s
                // variant; below API 29, or on Xiaomi devices below 31, the other one; otherwise
                // it stays null. For example, API 30 on a non-Xiaomi device gets no expanded view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    remoteViewsM =
                        RemoteViews(context.packageName, R.layout.notification_app_virus_backg_s)
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || DeviceUtils.isXiaomiDevice()) {
                    remoteViewsM =
                        RemoteViews(context.packageName, R.layout.notification_app_virus_backg)
                }

                bindRemoteViews(context, remoteViews, remoteViewsM, 1103, propertyId, threatInfo)

                // Ticker text follows the same two-way split as the titles, with every non-install
                // id getting the infect text.
                val tickerText =
                    if (propertyId == "Install_VirusApp")
                        context.getString(R.string.virus_alert_install)
                    else
                        context.getString(R.string.virus_alert_infect)

                showNotification(context, tickerText, 1103,
                    propertyId, cancelPendingIntent, tipPendingIntent,
                    remoteViews, remoteViewsM, notificationManager)
                true
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                false
            }
        }


        /**
         * Fills the collapsed and optional expanded layouts with the same content and click
         * targets; every call on remoteViewsM is null-safe because that layout is absent on some
         * API levels.
         */
        private fun bindRemoteViews(
            context: Context,
            remoteViews: RemoteViews,
            remoteViewsM: RemoteViews?,
            notifyId: Int,
            propertyId: String,
            threatInfo: ThreatInfo
        ) {
            // Mirrors the activity's clean-button intent, so tapping the notification and tapping
            // the in-app button lead to the same screen.
            val intent = Intent(context, NotifySplashActivity::class.java).apply {
                putExtra("type", 18)
                putExtra("notifyId", notifyId)
                putExtra("extra_threat_info", threatInfo)
                putExtra("extra_pkg_name", threatInfo.packageName)
            }

            if (RemoteViewsUtil.isAvailable()) {
                RemoteViewsUtil.getInstance(context)
                    .applyToCollapsed(remoteViews, R.id.tv_text_title_precise)
                if (remoteViewsM != null) {
                    RemoteViewsUtil.getInstance(context)
                        .applyToExpanded(remoteViewsM, R.id.tv_text_title_precise)
                }
            }

            // Uses notifyId as request code like tipPendingIntent, but targets
            // NotifySplashActivity instead of NotifyVirusActivity, so the two do not overwrite
            // each other.
            val contentIntent =
                PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            remoteViewsM?.setViewVisibility(R.id.pb_progress, View.GONE)
            remoteViewsM?.setViewVisibility(R.id.rl_progress_group, View.GONE)

            // If propertyId matches neither branch, titles, icon and button text keep layout
            // defaults while the click intents below are still attached.
            if (propertyId == "Install_VirusApp") {
                val appName = threatInfo.appName
                val pkgName = threatInfo.packageName
                val icon = AppUtils.getAppIcon(pkgName)

                remoteViews.setTextViewText(R.id.title, context.getString(R.string.virus_alert_install))
                remoteViews.setTextViewText(R.id.tv_text_title_precise, appName)
                remoteViewsM?.setTextViewText(R.id.title, context.getString(R.string.virus_alert_install))
                // The expanded view formats the app name into notification_uninstall, while the
                // collapsed view shows the bare app name.
                remoteViewsM?.setTextViewText(R.id.tv_text_title_precise, context.getString(R.string.notification_uninstall, appName))

                if (icon != null) {
                    // RemoteViews has no Drawable setter, so the icon is converted to one bitmap
                    // that is shared by both layouts.
                    val bitmap = BitmapUtils.drawableToBitmap(icon)
                    remoteViews.setImageViewBitmap(R.id.icon, bitmap)
                    remoteViewsM?.setImageViewBitmap(R.id.icon, bitmap)
                } else {
                    remoteViews.setImageViewResource(R.id.icon, R.mipmap.ic_launcher_blue)
                    remoteViewsM?.setImageViewResource(R.id.icon, R.mipmap.ic_launcher_blue)
                }
                remoteViews.setTextViewText(R.id.btn_content, context.getString(R.string.uninstall))
                remoteViewsM?.setTextViewText(R.id.btn_content, context.getString(R.string.uninstall))
            } else if (propertyId == "Download_VirusFiles") {
                val virusName = threatInfo.virusName
                remoteViews.setTextViewText(R.id.title, context.getString(R.string.virus_alert_infect))
                remoteViews.setTextViewText(R.id.tv_text_title_precise, context.getString(R.string.virus_alert_infect_detailed, virusName))
                remoteViews.setTextViewText(R.id.title, context.getString(R.string.virus_alert_infect))
                remoteViewsM?.setTextViewText(R.id.title, context.getString(R.string.virus_alert_infect))
                remoteViewsM?.setTextViewText(R.id.tv_text_title_precise, context.getString(R.string.virus_alert_infect_detailed, virusName))
                remoteViews.setImageViewResource(R.id.icon, R.drawable.icon_big_virus)
                remoteViewsM?.setImageViewResource(R.id.icon, R.drawable.icon_big_virus)
                remoteViews.setTextViewText(R.id.btn_content, context.getString(R.string.Delete))
                remoteViewsM?.setTextViewText(R.id.btn_content, context.getString(R.string.Delete))
            }

            // On API 33 and above, layout_all in the expanded layout is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && remoteViewsM != null) {
                remoteViewsM.setViewVisibility(R.id.layout_all, View.GONE)
            }

            // setViewLayoutHeight exists only from API 31, hence the guard; unit 1 is
            // TypedValue.COMPLEX_UNIT_DIP, so llTextView becomes 225dp tall.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                remoteViews.setViewVisibility(R.id.base_title_rl, View.GONE)
                remoteViews.setViewLayoutHeight(R.id.llTextView, 225f, 1)
                remoteViews.setViewPadding(R.id.line2, 0, 0, 0, 0)
            }

            remoteViews.setViewVisibility(R.id.more_brand, View.GONE)
            // On each layout, both the button and the text area fire contentIntent.
            remoteViews.setOnClickPendingIntent(R.id.btn_content, contentIntent)
            remoteViews.setOnClickPendingIntent(R.id.llTextView, contentIntent)
            remoteViewsM?.setOnClickPendingIntent(R.id.btn_content, contentIntent)
            remoteViewsM?.setOnClickPendingIntent(R.id.llTextView, contentIntent)

        }
    }

}
