/*
 * Builds and posts the app-install notification in two variants, "Install" and
 * "Install_Sensitive", and shows the same content as an in-app popup screen. show gives
 * NotificationPostTool two callbacks that both call showNotification. showNotification cancels the
 * old entry, builds a collapsed RemoteViews and, depending on platform and device, an expanded
 * one, fills them in setupRemoteViews and posts them through NotifyBaseActivity with a
 * PendingIntent that opens this activity carrying propertyId and PackageInfo. initView reads those
 * extras back, cancels the notification and fills the inflated layout the same way. The clean
 * button, in the notification or on screen, leads to NotifySplashActivity with type 9 for
 * "Install" and 29 otherwise.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.drawable.Drawable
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

import com.cylerix.android.phonecleaner.CleanApplication
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.notification.receiver.NotificationCleanReceiver
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity
import com.cylerix.android.phonecleaner.notification.utils.NotificationPostTool
import com.cylerix.android.phonecleaner.util.RemoteViewsUtil
import com.pelrivik.android.base.utils.BitmapUtils
import com.pelrivik.android.base.utils.DeviceUtils

import kotlin.jvm.JvmStatic

class NotifyInstallActivity: NotifyBaseActivity() {

    companion object {
        @JvmStatic
        fun show(context: Context, propertyId: String, info: PackageInfo?) {
            // Any propertyId other than "Install", including "Install_Sensitive", maps to id 1103.
            // The same mapping is repeated in showNotification and initView, so all three must
            // change together.
            val notifyId = if (propertyId == "Install") {
                1101
            } else {
                1103
            }
            // Both callbacks call showNotification with the same arguments, so whichever one the
            // tool invokes posts an identical notification; propertyId also serves as the show
            // tag.
            NotificationPostTool.postNotification(
                notifyId,
                { showNotification(context, propertyId, info) },
                { showNotification(context, propertyId, info) },
                propertyId
            )
        }

        /**
         * Fills the collapsed view and, when non-null, the expanded view in place. bigViews is
         * null on Android 10 and 11 outside Xiaomi devices, so every call on it is null-safe. A
         * propertyId other than the two known ones sets no text or icon and leaves the layout
         * defaults, but the version tweaks and click targets below still apply.
         */
        private fun setupRemoteViews(context: Context, smallViews: RemoteViews, bigViews: RemoteViews?, notifyId: Int, propertyId: String, info: PackageInfo?) {
            val intent = Intent(context, NotifySplashActivity::class.java)
            // NotifySplashActivity receives type 9 for "Install" and 29 for anything else; the
            // on-screen button in initView sends the same pair.
            if (propertyId == "Install") {
                intent.putExtra("type", 9)
            } else {
                intent.putExtra("type", 29)
            }
            intent.putExtra("notifyId", notifyId)

            if (RemoteViewsUtil.shouldApplyStyle()) {
                RemoteViewsUtil.getInstance(context)
                    .applyTitleStyle(smallViews, R.id.tv_app)
            }
            // Request code notifyId keeps the 1101 and 1103 PendingIntents apart.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code and target, so the latest type and notifyId are what a tap delivers.
            val pendingIntent = PendingIntent.getActivity(
                context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            if (propertyId == "Install") {
                // The name falls back to "app" and the icon to null when info is null or the
                // package lookup throws, so a missing package still yields a complete
                // notification.
                val appName = loadAppName(info)
                val appIcon = loadIcon(info)
                smallViews.setTextViewText(R.id.tv_content, context.getString(R.string.notification_title_install))
                smallViews.setTextViewText(R.id.tv_app, appName)
                bigViews?.setTextViewText(
                    R.id.tv_content,
                    context.getString(R.string.notification_title_install)
                )
                bigViews?.setTextViewText(
                    R.id.tv_app, context.getString(
                        R.string.notification_tips_install, appName
                    )
                )
                if (appIcon != null) {
                    // The drawable is converted to a bitmap once, and both views share that
                    // bitmap.
                    val bitmap = BitmapUtils.drawableToBitmap(appIcon)
                    smallViews.setImageViewBitmap(R.id.iv_icon, bitmap)
                    bigViews?.setImageViewBitmap(R.id.iv_icon, bitmap)
                } else {
                    smallViews.setImageViewResource(R.id.iv_icon, R.drawable.icon_notice)
                    bigViews?.setImageViewResource(R.id.iv_icon, R.drawable.icon_notice)
                }
                smallViews.setTextViewText(R.id.tv_clean, context.getString(R.string.notification_clean_open))
                bigViews?.setTextViewText(
                    R.id.tv_clean,
                    context.getString(R.string.notification_clean_open)
                )
                // Only the "Install" variant hides iv_tips; the sensitive variant leaves it as the
                // layout defines it.
                bigViews?.setViewVisibility(R.id.iv_tips, View.GONE)
                smallViews.setViewVisibility(R.id.iv_tips, View.GONE)
            } else if (propertyId == "Install_Sensitive") {
                val appName = loadAppName(info)
                val appIcon = loadIcon(info)
                smallViews.setTextViewText(R.id.tv_app, appName)
                smallViews.setTextViewText(
                    R.id.tv_content,
                    context.getString(R.string.notification_title_install_sensitive)
                )
                bigViews?.setTextViewText(
                    R.id.tv_content,
                    context.getString(R.string.notification_title_install_sensitive)
                )
                bigViews?.setTextViewText(
                    R.id.tv_app, context.getString(
                        R.string.notification_tips_install, appName
                    )
                )
                if (appIcon != null) {
                    val bitmap = BitmapUtils.drawableToBitmap(appIcon)
                    smallViews.setImageViewBitmap(R.id.iv_icon, bitmap)
                    bigViews?.setImageViewBitmap(R.id.iv_icon, bitmap)
                } else {
                    smallViews.setImageViewResource(R.id.iv_icon, R.drawable.icon_notice)
                    bigViews?.setImageViewResource(R.id.iv_icon, R.drawable.icon_notice)
                }
                // In this variant the collapsed and expanded buttons carry different strings.
                smallViews.setTextViewText(
                    R.id.tv_clean,
                    context.getString(R.string.junk_uninstall_residue_uninstall)
                )
                bigViews?.setTextViewText(
                    R.id.tv_clean,
                    context.getString(R.string.notification_clean)
                )
            }
            // From Android 13 the expanded view hides its layout_small section.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bigViews?.setViewVisibility(R.id.layout_small, View.GONE)
            }
            // On Android 12+ the collapsed view drops iv_new, fixes layout_content at 210dp and
            // removes layout_top's padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                smallViews.setViewVisibility(R.id.iv_new, View.GONE)
                smallViews.setViewLayoutHeight(R.id.layout_content, 210f, TypedValue.COMPLEX_UNIT_DIP)
                smallViews.setViewPadding(R.id.layout_top, 0, 0, 0, 0)
            }
            smallViews.setViewVisibility(R.id.tv_setting_tips, View.GONE)
            // The button and the whole content area of both views share one PendingIntent to
            // NotifySplashActivity.
            smallViews.setOnClickPendingIntent(R.id.tv_clean, pendingIntent)
            smallViews.setOnClickPendingIntent(R.id.layout_content, pendingIntent)
            bigViews?.setOnClickPendingIntent(R.id.tv_clean, pendingIntent)
            bigViews?.setOnClickPendingIntent(R.id.layout_content, pendingIntent)
        }

        /**
         * Returns null when packageInfo is null or loading the icon throws any Exception; callers
         * then fall back to R.drawable.icon_notice.
         */
        private fun loadIcon(packageInfo: PackageInfo?): Drawable? {
            var appIcon: Drawable? = null
            try {
                packageInfo?.let {
                    appIcon = it.applicationInfo.loadIcon(CleanApplication.getInstance().packageManager)
                }
            } catch (ignored: Exception) {
            }
            return appIcon
        }

        /**
         * Returns the package label, or the literal "app" when packageInfo is null or the lookup
         * throws.
         */
        private fun loadAppName(packageInfo: PackageInfo?): String {
            var appName = "app"
            try {
                packageInfo?.let {
                    val info = it.applicationInfo
                    appName = info.loadLabel(CleanApplication.getInstance().packageManager).toString()
                }
            } catch (ignored: Exception) {
            }
            return appName
        }

        /**
         * Returns false if any Throwable escapes building or posting, and true otherwise. The two
         * callbacks in show both call it.
         */
        fun showNotification(context: Context, propertyId: String, info: PackageInfo?): Boolean {
            var smallViews: RemoteViews
            var bigViews: RemoteViews? = null
            try {
                val notifyId = if (propertyId == "Install") {
                    1101
                } else {
                    1103
                }
                val manager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Runs before any view is built, passing "global_channel" for both channel
                // arguments along with this id and the manager.
                NotifyBaseActivity.cancelWithChannel(
                    context,
                    "global_channel",
                    "global_channel",
                    notifyId,
                    manager
                )

                // This PendingIntent reopens the content inside NotifyInstallActivity. The
                // PackageInfo extra is added only when info is present; without it, initView falls
                // back to the "app" name and the default icon.
                val intent = Intent(context, NotifyInstallActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("propertyId", propertyId)
                if (info != null) {
                    intent.putExtra("packageInfo", info)
                }
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    notifyId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // The close PendingIntent is a broadcast, so it does not collide with the activity
                // PendingIntent above even though both use request code notifyId.
                val closeIntent = Intent(context, NotificationCleanReceiver::class.java)
                closeIntent.putExtra("notifyId", notifyId)
                val closeP = PendingIntent.getBroadcast(
                    context,
                    notifyId,
                    closeIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                smallViews = RemoteViews(
                    context.packageName,
                    R.layout.notification_style_install
                )
                // Expanded layout: a dedicated one on Android 12+, the legacy one below Android 10 or on Xiaomi devices
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    bigViews = RemoteViews(
                        context.packageName,
                        R.layout.notification_style_install_v31_detail
                    )
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || DeviceUtils.isXiaomiDevice()) {
                    bigViews = RemoteViews(
                        context.packageName,
                        R.layout.notification_style_install_detail
                    )
                }
                // bigViews may still be null here on Android 10 and 11 non-Xiaomi devices.
                // setupRemoteViews and NotifyBaseActivity.showNotification both receive that null
                // as is.
                setupRemoteViews(context, smallViews, bigViews, notifyId, propertyId, info)
                // The ticker uses the residue_installed string for "Install" and the sensitive
                // title for every other propertyId.
                val tickerText =
                    if (propertyId == "Install") context.getString(R.string.junk_uninstall_residue_installed) else context.getString(
                        R.string.notification_title_install_sensitive
                    )
                NotifyBaseActivity.showNotification(
                    context,
                    tickerText,
                    notifyId,
                    propertyId,
                    closeP,
                    pendingIntent,
                    smallViews,
                    bigViews,
                    manager
                )
            } catch (ignored: Throwable) {
                // Any failure, including one inside NotifyBaseActivity.showNotification, is
                // printed and reported as false instead of propagating.
                ignored.printStackTrace()
                return false
            }

            return true
        }
    }

    /**
     * Reads the extras set by showNotification. A missing propertyId becomes "", which maps to id
     * 1103 and matches neither branch, so the layout keeps its default texts and icon.
     */
    private fun initView() {
        val propertyId = intent.getStringExtra("propertyId") ?: ""
        // No callback is passed here, whereas NotifySaverActivity passes dismiss.
        NotificationPostTool.onTagRequested(propertyId, null)

        val notifyId = if (propertyId == "Install") {
            1101
        } else {
            1103
        }
        // Cancels the notification that carries this propertyId's id, using the same 1101/1103
        // mapping as show.
        NotificationManagerCompat.from(this).cancel(notifyId)
        // Null when showNotification had no PackageInfo to add; loadIcon and loadAppName then fall
        // back.
        val info = intent.getParcelableExtra<PackageInfo>("packageInfo")

        if (propertyId == "Install") {
            val icon = loadIcon(info)
            val appName = loadAppName(info)
            this.findViewById<TextView>(R.id.tv_content).text = getString(
                R.string.notification_title_install
            )
            if (icon != null) {
                this.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(icon)
            } else {
                this.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.icon_notice)
            }
            this.findViewById<TextView>(R.id.tv_app).text = appName
            this.findViewById<Button>(R.id.tv_clean).text = getString(
                R.string.notification_clean_open
            )
            // INVISIBLE keeps the space iv_tips takes up in the layout, whereas the notification
            // views use GONE.
            this.findViewById<ImageView>(R.id.iv_tips).visibility = View.INVISIBLE
        } else if (propertyId == "Install_Sensitive") {
            val icon = loadIcon(info)
            val appName = loadAppName(info)
            this.findViewById<TextView>(R.id.tv_content).text = getString(
                R.string.notification_title_install_sensitive
            )
            if (icon != null) {
                this.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(icon)
            } else {
                this.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.icon_notice)
            }
            this.findViewById<TextView>(R.id.tv_app).text = appName
            this.findViewById<Button>(R.id.tv_clean).text = getString(
                R.string.junk_uninstall_residue_uninstall
            )
        }

        // While NotificationPostTool.isPosting is true, the close control is hidden and
        // onBackPressed does nothing, so neither path reaches dismiss.
        if (NotificationPostTool.isPosting)
            findViewById<FrameLayout>(R.id.fl_close).visibility = View.GONE

        findViewById<FrameLayout>(R.id.fl_close).setOnClickListener(InstallCloseClickListener {
            dismiss()
        })

        findViewById<ImageView>(R.id.iv_close).setImageResource(R.drawable.standard_btn_close)
        findViewById<FrameLayout>(R.id.layout_bottom).setBackgroundResource(R.drawable.bg_notify_bottom)
        findViewById<LinearLayout>(R.id.layout_bg).setBackgroundResource(R.drawable.bg_notify_content)

        // Opens NotifySplashActivity with the same type codes as setupRemoteViews (9 or 29),
        // without a notifyId extra, and then finishes this screen.
        findViewById<Button>(R.id.tv_clean).setOnClickListener(
            InstallCleanClickListener {
                val splashIntent = Intent(this, NotifySplashActivity::class.java)
                splashIntent.putExtra("type", if (propertyId == "Install") 9 else 29)
                startActivity(splashIntent)
                finish()
            }
        )

        hideViewDelayed(findViewById<FrameLayout>(R.id.layout_bottom), 300)
    }
    override fun onBackPressed() {
        if (!NotificationPostTool.isPosting) {
            dismiss()
        }
    }

    /**
     * initView looks its views up with findViewById, so inflateBody must run before it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflateBody(R.layout.notification_style_install)
        configureWindow()
        initView()
    }
}
