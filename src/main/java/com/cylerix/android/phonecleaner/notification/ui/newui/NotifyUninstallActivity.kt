/*
 * Shows one of three prompts, picked by the string "Uninstall", "AppClean" or "Security", either
 * as this dialog-style activity or as a system notification built from custom RemoteViews. Both
 * routes end in NotifySplashActivity with a numeric "type" extra. The companion's show hands both
 * routes to NotificationPostTool.postNotification. The notification route runs postNotification,
 * then bindRemoteViews, then showNotification. The activity route starts this activity with
 * "propertyId" and an optional "packageInfo" extra, which onCreate reads back to fill the layout.
 * Both routes share notification id 1101, and the Security day count is computed the same way in
 * three places.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.CleanApplication
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.notification.receiver.NotificationCleanReceiver
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity
import com.cylerix.android.phonecleaner.notification.utils.NotificationPostTool
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.notification.utils.PushStatistics
import com.cylerix.android.phonecleaner.util.RemoteViewsUtil
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.BitmapUtils
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PermissionsHelper

import kotlin.jvm.JvmStatic

/**
 * Popup activity whose content, action button and pause behaviour all depend on the propertyId
 * extra it was started with.
 */
class NotifyUninstallActivity : NotifyBaseActivity() {
    /**
     * Stays empty until onCreate reads the extra. onPause and the button listener read it later,
     * so it must be assigned before those run.
     */
    private var propertyId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("propertyId")
        inflateBody(R.layout.layout_notification_v2)
        configureWindow()
        // A missing extra becomes "", which matches no branch below. The layout then keeps its
        // defaults, and the button opens the splash screen without a "type" extra.
        propertyId = intent.getStringExtra("propertyId") ?: ""
        // Only Security and AppClean pass a callback that raises the show count in
        // NotificationShowManager. Every other id passes null.
        if (propertyId == "Security" || propertyId == "AppClean") {
            NotificationPostTool.onTagRequested(propertyId) {
                NotificationShowManager.getInstance().increaseShowCount()
            }
        } else {
            NotificationPostTool.onTagRequested(propertyId, null)
        }

        // Removes any notification posted under id 1101, the id postNotification uses, so the
        // notification and the popup for this prompt are not both on screen.
        NotificationManagerCompat.from(this).cancel(1101)

        // This is null for prompts started without package info. The AppClean helpers below handle
        // that by falling back to "app" and the default icon.
        val packageInfo = intent.getParcelableExtra<PackageInfo?>("packageInfo")
        when (propertyId) {
            "Uninstall" -> {
                findViewById<TextView>(R.id.tv_content).text = getString(R.string.notification_clean)
                findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.ic_new_notification_clean_v2)
                findViewById<Button>(R.id.tv_clean).setText(R.string.common_Clean)
            }
            "AppClean" -> {
                // Stores the current time in seconds under "sp_cd_time". bindRemoteViews writes
                // the same key on the notification route.
                KvStore.getInstance().putLong("sp_cd_time", System.currentTimeMillis() / 1000)
                // loadAppLabel already falls back to "app", so the label is never empty here.
                val appName = loadAppLabel(packageInfo) ?: ""
                val icon = loadAppIcon(packageInfo)
                val text = SpannableString(getString(R.string.junk_uninstall_notify, appName))
                // This is the first occurrence of the app name in the formatted text. For example,
                // if "Maps" starts at index 10, characters 10 to 14 get the primary colour.
                val index = appName.let { text.indexOf(it) }
                text.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary)), index, index + appName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.tv_content).text = text

                if (icon != null) {
                    findViewById<ImageView>(R.id.iv_icon).setImageDrawable(icon)
                } else {
                    findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.ic_new_notification_clean_v2)
                }
                findViewById<Button>(R.id.tv_clean).setText(R.string.common_Clean)
            }
            "Security" -> {
                NotificationUtils.saveSecurityCdTime()
                // Days since the last security scan, counted from the active-day time when none was recorded
                val days = if (NotificationUtils.getSecurityScanNotifyTimestamp() == 0L) {
                    (System.currentTimeMillis() - NotificationUtils.getActiveDayTime() * 1000) / (24 * 60 * 60 * 1000)
                } else {
                    (System.currentTimeMillis() - NotificationUtils.getSecurityScanNotifyTimestamp()!!) / (24 * 60 * 60 * 1000)
                }
                // Integer division truncates partial days, so a gap under 24 hours gives 0, which
                // is shown as 1. A gap of 36 hours (129,600,000 ms) also gives 1. The active-day
                // time is multiplied by 1000, so it is treated as seconds, while the scan
                // timestamp is subtracted as milliseconds.
                val scanDay = if (days == 0L) 1L else days
                val text = SpannableString(getString(R.string.sutp_week_not_scan_notification_content, scanDay.toString()))
                // Colours the first place the day number appears in the formatted sentence.
                val index = text.indexOf(scanDay.toString())
                text.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FA2F53")), index, index + scanDay.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val contentTextView = findViewById<TextView>(R.id.tv_content)
                contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                contentTextView.text = text
                findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.ic_scan_notification_vitrus)
                findViewById<Button>(R.id.tv_clean).text = getString(R.string.common_FullScan)
            }
        }

        // While NotificationPostTool reports it is posting, the close button is hidden, and
        // onBackPressed ignores Back as well.
        if (NotificationPostTool.isPosting) {
            findViewById<FrameLayout>(R.id.fl_close).visibility = View.GONE
        }
        // The listener is attached even when the button is hidden, so it works again if the view
        // is shown.
        findViewById<FrameLayout>(R.id.fl_close).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setImageResource(R.drawable.img_cross_icon_8)
        findViewById<FrameLayout>(R.id.layout_bottom).setBackgroundResource(R.drawable.bg_notify_bottom)
        findViewById<LinearLayout>(R.id.layout_bg).setBackgroundResource(R.drawable.bg_notify_main)

        // Maps the prompt kind to a splash "type": Uninstall 12, AppClean 15 (plus the package
        // name as "FROM"), Security 3. These are the same codes bindRemoteViews uses for the
        // notification click.
        findViewById<Button>(R.id.tv_clean).setOnClickListener {
            val intent = Intent(this@NotifyUninstallActivity, NotifySplashActivity::class.java)
            when (propertyId) {
                "Uninstall" -> {
                    intent.putExtra("type", 12)
                }
                "AppClean" -> {
                    intent.putExtra("type", 15)
                    intent.putExtra("FROM", packageInfo?.packageName)
                }
                "Security" -> {
                    intent.putExtra("type", 3)
                }
            }
            // The splash screen is started before this popup is dismissed.
            startActivity(intent)
            dismiss()
        }

        val layout = findViewById<FrameLayout>(R.id.layout_bottom)
        hideViewDelayed(layout, 300)
    }

    /**
     * Only the Security popup finishes as soon as it loses the foreground. The other kinds survive
     * a pause.
     */
    override fun onPause() {
        super.onPause()
        if (propertyId == "Security") {
            finish()
        }
    }

    /**
     * super is never called, so Back never runs the default finish. It either dismisses the popup
     * or, while posting, does nothing.
     */
    override fun onBackPressed() {
        if (!NotificationPostTool.isPosting) {
            dismiss()
        }
    }

    companion object {
        /**
         * Entry point for showing a prompt. propertyId selects the content, and info supplies the
         * app label and icon for AppClean.
         */
        @JvmStatic
        fun show(context: Context?, propertyId: String, info: PackageInfo?) {
            // A null context falls back to the application context. The activity intent carries
            // FLAG_ACTIVITY_NEW_TASK so it can be started from a non-activity context.
            val context = context ?: AppContext.getInstance().getContext()
            // Passes two alternative routes, a notification and an activity, to
            // NotificationPostTool. Both are tagged with propertyId under status 1101.
            NotificationPostTool.postNotification(status = 1101, onPostNotify = {
                if (!PermissionsHelper.hasNotificationPermission(context)) {
                    PushStatistics.reportSimpleEvent("notice_no_permission")
                    StatisticsAgent.onEvent("ON_Push_Fail")
                    return@postNotification
                }
                if (propertyId == "Security" || propertyId == "AppClean") NotificationUtils.saveLastHomeNotifyCdTime()
                PushStatistics.logPushShow(propertyId)
                postNotification(context, propertyId, info)
            }, onPostActivity = {
                if (propertyId == "Security" || propertyId == "AppClean") NotificationUtils.saveLastHomeNotifyCdTime()
                try {
                    // Any exception from building or starting this intent is caught and dropped,
                    // so a failed launch shows nothing.
                    val intent = Intent(context, NotifyUninstallActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("propertyId", propertyId)
                    if (info != null) {
                        intent.putExtra("packageInfo", info)
                    }
                    context.startActivity(intent)
                } catch (e: Exception) {
                }
            }, showTag = propertyId)
        }

        /**
         * Fills the collapsed view and, when present, the expanded view. It also builds their
         * click target and, for AppClean and Security, records the same cool-down times that
         * onCreate records. bigView can be null on some OS versions, so every call on it is
         * null-safe.
         */
        private fun bindRemoteViews(
            context: Context,
            views: RemoteViews,
            bigView: RemoteViews?,
            notificationId: Int,
            propertyId: String,
            packageInfo: PackageInfo?
        ) {
            val intent = Intent(context, NotifySplashActivity::class.java)
            when (propertyId) {
                "Uninstall" -> {
                    intent.putExtra("type", 12)
                }
                "AppClean" -> {
                    KvStore.getInstance().putLong("sp_cd_time", System.currentTimeMillis() / 1000)
                    intent.putExtra("type", 15)
                    intent.putExtra("FROM", packageInfo?.packageName)
                }
                "Security" -> {
                    NotificationUtils.saveSecurityCdTime()
                    intent.putExtra("type", 3)
                }
            }
            // The splash intent carries the notification id, which is 1101 when called from
            // postNotification.
            intent.putExtra("notifyId", notificationId)
            // With adaptive colours, the theme colours go to both titles and to the collapsed
            // description. Otherwise only AppClean and Security set the expanded title to
            // Light_100. Uninstall later overrides its expanded title colour with a fixed red.
            if (RemoteViewsUtil.isAdaptTextColor()) {
                RemoteViewsUtil.getInstance(context).applyTitleColor(views, R.id.notification_title)
                bigView?.let {
                    RemoteViewsUtil.getInstance(context).applyTitleColor(it, R.id.notification_title)
                }
                RemoteViewsUtil.getInstance(context).applyContentColor(views, R.id.notification_description)
            } else {
                if (propertyId == "AppClean" || propertyId == "Security") {
                    bigView?.setTextColor(R.id.notification_title, ContextCompat.getColor(context, R.color.Light_100))
                }
            }

            // Request code notificationId with FLAG_UPDATE_CURRENT makes a repost replace the
            // extras of a pending intent that matches. FLAG_IMMUTABLE is required for pending
            // intents from Android 12 on.
            val contentIntent = PendingIntent.getActivity(
                context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            when (propertyId) {
                "Uninstall" -> {
                    views.setTextViewText(R.id.notification_title, context.getString(R.string.notification_clean))
                    views.setViewVisibility(R.id.notification_description, View.INVISIBLE)
                    bigView?.setTextColor(R.id.notification_title, Color.parseColor("#FA2F53"))
                    bigView?.setTextViewText(R.id.notification_title, context.getString(R.string.presentation_ad_clean_junk_title2))
                    // The subtext template is formatted with an empty string as its argument.
                    bigView?.setTextViewText(R.id.notification_description, context.getString(R.string.clean_subtext_new, ""))
                    views.setImageViewResource(R.id.notification_icon, R.drawable.ic_new_notification_clean_v2)
                    bigView?.setImageViewResource(R.id.notification_icon, R.drawable.ic_new_notification_clean_v2)
                    views.setTextViewText(R.id.btn_action, context.getString(R.string.common_Clean))
                    bigView?.setTextViewText(R.id.btn_action, context.getString(R.string.common_Clean))
                    bigView?.setViewVisibility(R.id.btn_action_img, View.GONE)
                }
                "AppClean" -> {
                    val appName = loadAppLabel(packageInfo) ?: ""
                    val icon = loadAppIcon(packageInfo)
                    views.setViewVisibility(R.id.notification_description, View.INVISIBLE)
                    val text = SpannableString(context.getString(R.string.junk_uninstall_notify, appName))
                    // Same first-occurrence highlight of the app name as in onCreate.
                    val index = appName.let { text.indexOf(it) }
                    text.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.primary)), index, index + appName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    views.setTextViewText(R.id.notification_title, text)
                    bigView?.setTextViewText(R.id.notification_title, text)

                    // RemoteViews cannot call setMaxLines directly, so it is invoked by name
                    // through setInt, letting the expanded title wrap to two lines.
                    bigView?.setInt(R.id.notification_title, "setMaxLines", 2)
                    bigView?.setViewVisibility(R.id.notification_description, View.GONE)
                    if (icon != null) {
                        // RemoteViews cannot carry a Drawable, so the app icon is converted to a
                        // bitmap and sent to both views.
                        val bitmap = BitmapUtils.drawableToBitmap(icon)
                        views.setImageViewBitmap(R.id.notification_icon, bitmap)
                        bigView?.setImageViewBitmap(R.id.notification_icon, bitmap)
                    } else {
                        views.setImageViewResource(R.id.notification_icon, R.drawable.ic_new_notification_clean_v2)
                        bigView?.setImageViewResource(R.id.notification_icon, R.drawable.ic_new_notification_clean_v2)
                    }
                    views.setTextViewText(R.id.btn_action, context.getString(R.string.common_Clean))
                    bigView?.setTextViewText(R.id.btn_action, context.getString(R.string.common_Clean))
                    bigView?.setViewVisibility(R.id.btn_action_img, View.GONE)
                }
                "Security" -> {
                    // Same day calculation as in onCreate, including showing 0 days as 1.
                    val days = if (NotificationUtils.getSecurityScanNotifyTimestamp() == 0L) {
                        (System.currentTimeMillis() - NotificationUtils.getActiveDayTime() * 1000) / (24 * 60 * 60 * 1000)
                    } else {
                        (System.currentTimeMillis() - NotificationUtils.getSecurityScanNotifyTimestamp()!!) / (24 * 60 * 60 * 1000)
                    }
                    val scanDay = if (days == 0L) 1L else days
                    val text = SpannableString(context.getString(R.string.sutp_week_not_scan_notification_content, scanDay.toString()))
                    val index = text.indexOf(scanDay.toString())
                    text.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FA2F53")), index, index + scanDay.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    views.setViewVisibility(R.id.notification_description, View.INVISIBLE)
                    views.setTextViewText(R.id.notification_title, text)
                    bigView?.setTextViewText(R.id.notification_title, text)
                    bigView?.setViewVisibility(R.id.notification_description, View.GONE)
                    views.setImageViewResource(R.id.notification_icon, R.drawable.ic_scan_notification_vitrus)
                    bigView?.setImageViewResource(R.id.notification_icon, R.drawable.ic_scan_notification_vitrus)
                    // The 14dp text size is applied only to the collapsed title, mirroring the
                    // size onCreate sets on its content view.
                    views.setTextViewTextSize(R.id.notification_title, TypedValue.COMPLEX_UNIT_DIP, 14f)
                    views.setTextViewText(R.id.btn_action, context.getString(R.string.common_FullScan))
                    bigView?.setTextViewText(R.id.btn_action, context.getString(R.string.common_FullScan))
                    bigView?.setInt(R.id.notification_title, "setMaxLines", 2)
                    bigView?.setViewVisibility(R.id.btn_action_img, View.GONE)
                }
            }
            // On Android 13 and above, the permission section of the expanded layout is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bigView?.setViewVisibility(R.id.layout_permission, View.GONE)
            }
            // setViewLayoutHeight only exists from Android 12, which is why this block is gated to
            // S. It hides text_anim, fixes the text area at 195dp and removes the content padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                views.setViewVisibility(R.id.text_anim, View.GONE)
                views.setViewLayoutHeight(R.id.layout_text, 195f, TypedValue.COMPLEX_UNIT_DIP)
                views.setViewPadding(R.id.layout_notify_content, 0, 0, 0, 0)
            }
            // The tip area of the collapsed view is always hidden, whatever the prompt kind.
            views.setViewVisibility(R.id.layout_tip, View.GONE)
            // The action button and the text area of both views all fire the same splash pending
            // intent.
            views.setOnClickPendingIntent(R.id.btn_action, contentIntent)
            views.setOnClickPendingIntent(R.id.layout_text, contentIntent)
            bigView?.setOnClickPendingIntent(R.id.btn_action, contentIntent)
            bigView?.setOnClickPendingIntent(R.id.layout_text, contentIntent)
        }

        /**
         * Returns true once showNotification returns without throwing. Any Throwable is printed
         * and turned into false. show ignores this result.
         */
        private fun postNotification(context: Context, propertyId: String, info: PackageInfo?): Boolean {
            return try {
                val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Clears id 1101 on "global_channel" before the new notification is built.
                cancelWithChannel(context, "global_channel", "global_channel", 1101, mNotificationManager)

                val intent = Intent(context, NotifyUninstallActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("propertyId", propertyId)
                if (info != null) {
                    intent.putExtra("packageInfo", info)
                }
                // This pending intent reopens the popup activity with the same extras and is
                // passed as the full-screen intent. It differs from bindRemoteViews' pending
                // intent by target component, even though both use request code 1101.
                val contentIntent = PendingIntent.getActivity(
                    context, 1101, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                val view = RemoteViews(context.packageName, R.layout.layout_notification_v2)
                // Android 12 and above get layout_big_notification_v2. Android 10 and 11 get no
                // expanded view unless the device is Xiaomi. Older versions, and Xiaomi on 10 or
                // 11, get layout_big_notification_new_v2.
                val bigView: RemoteViews? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    RemoteViews(context.packageName, R.layout.layout_big_notification_v2)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.isXiaomiDevice()) {
                    null
                } else {
                    RemoteViews(context.packageName, R.layout.layout_big_notification_new_v2)
                }
                bindRemoteViews(context, view, bigView, 1101, propertyId, info)
                // Plain-text content for the notification. Uninstall and Security have their own
                // strings. AppClean, and any other id, fall through to the uninstall-junk text
                // with the app label.
                val content = when (propertyId) {
                    "Uninstall" -> context.getString(R.string.notification_clean)
                    "Security" -> {
                        val days = if (NotificationUtils.getSecurityScanNotifyTimestamp() == 0L) {
                            (System.currentTimeMillis() - NotificationUtils.getActiveDayTime() * 1000) / (24 * 60 * 60 * 1000)
                        } else {
                            (System.currentTimeMillis() - NotificationUtils.getSecurityScanNotifyTimestamp()!!) / (24 * 60 * 60 * 1000)
                        }
                        val scanDay = if (days == 0L) 1L else days
                        context.getString(R.string.sutp_week_not_scan_notification_content, "$scanDay")
                    }
                    else -> {
                        val appName = loadAppLabel(info) ?: ""
                        context.getString(R.string.junk_uninstall_notify, appName)
                    }
                }
                // Dismissal broadcasts to NotificationCleanReceiver with notifyId 1101. The
                // expanded view is used when it exists, otherwise the collapsed one, and the
                // collapsed view is always passed as smallRV.
                showNotification(
                    context, content, 1101, propertyId, closeIntent = PendingIntent.getBroadcast(
                        context, 1101, Intent(context, NotificationCleanReceiver::class.java).apply {
                            putExtra("notifyId", 1101)
                        }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    ), fullScreenIntent = contentIntent, views = bigView ?: view, smallRV = view, nm = mNotificationManager
                )
                true
            } catch (t: Throwable) {
                t.printStackTrace()
                false
            }
        }

        /**
         * Returns "app" when packageInfo or its applicationInfo is null, or when loading the label
         * throws. The shown code therefore never returns null.
         */
        private fun loadAppLabel(packageInfo: PackageInfo?): String? {
            try {
                return packageInfo?.applicationInfo?.loadLabel(CleanApplication.getInstance().packageManager)?.toString() ?: "app"
            } catch (throwable: Exception) {
            }
            return "app"
        }

        /**
         * Returns null when the info is missing or loading throws. Every caller then uses the
         * default clean icon.
         */
        private fun loadAppIcon(packageInfo: PackageInfo?): Drawable? {
            try {
                return packageInfo?.applicationInfo?.loadIcon(CleanApplication.getInstance().packageManager)
            } catch (throwable: Exception) {
            }
            return null
        }
    }
}
