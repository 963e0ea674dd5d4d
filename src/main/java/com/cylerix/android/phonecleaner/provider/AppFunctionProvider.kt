/*
 * Implements the AppHelper contract by passing each callback on to this app's own helpers: ad
 * setup, VIP status, statistics events, permission popups, screens to launch, broadcasts and
 * alarms. Most overrides are one-line forwards. The foreground state is read from
 * BaseApplication.isAppForeground, and a KvStore flag gates the wifi notification. Timing requests
 * reach AlarmReceiver as broadcasts or exact alarms whose action strings say what kind they are.
 * hasUnsafeCertificate probes a fixed list of hosts in order and stops at the first untrusted
 * result.
 */
package com.cylerix.android.phonecleaner.provider

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.component.defaults.AppHelper
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.battery.status.BatteryModeHelper
import com.cylerix.android.phonecleaner.CleanApplication
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager
import com.cylerix.android.phonecleaner.receiver.AlarmReceiver
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.receiver.ScreenOnReceiver
import com.cylerix.android.phonecleaner.ui.battery.BatteryDetailADActivity
import com.cylerix.android.phonecleaner.ui.dialog.ShortcutGuideDialog
import com.cylerix.android.phonecleaner.ui.permission.GuideUsageActivity
import com.syvitia.common.feedback.TicketFeedbackActivity as FeedbackActivity
import com.cylerix.android.phonecleaner.ui.vip.VipActivity
import com.cylerix.android.phonecleaner.util.ActivityNavigator
import com.cylerix.android.phonecleaner.util.AppOpenReporter
import com.cylerix.android.phonecleaner.util.AppUsageUtil
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.util.CountryConfigHelper
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils
import com.cylerix.android.phonecleaner.util.uploadWifiInfo
import com.cylerix.android.phonecleaner.widget.PermissionManager
import com.norsavia.certificatechecker.CertificateCheckResult
import com.norsavia.certificatechecker.CertificateCheckVerdict
import com.norsavia.certificatechecker.CertificateChecker2
import com.cylerix.android.wifi.kaspersky.KSVerdict as Verdict
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseApplication
import com.pelrivik.android.base.utils.KvStore
import java.util.Calendar
import common.lang.text.builder.KeyBuilder
import lib.common.util.DebugFlags

class AppFunctionProvider : AppHelper {

    override fun init(application: Application) {
        CleanApplication.initAds(application)
    }

    override fun isPremium(): Boolean = KeyBuilder.isVip()

    override fun setTheme(context: Context?, themeRes: Int) {
    }

    override fun putParams(params: MutableMap<String, Any>, isConnected: Boolean) {
        uploadWifiInfo(params, isConnected)
    }

    override fun isDebug(): Boolean = DebugFlags.isDebug

    /**
     * Devices whose smallest width is 600dp or more count as tablets, so a width of 411 gives
     * false and 800 gives true.
     */
    override fun isTablet(): Boolean =
        AppContext.getInstance().context.resources.configuration.smallestScreenWidthDp >= 600

    override fun getVerdict(): String {
        return "Unknown"
    }

    /**
     * Returns true only if some host comes back Unsafe, so a run where every check fails or is
     * Unknown returns false.
     */
    override fun hasUnsafeCertificate(): Boolean {
        val checkURLCertificate = { url: String ->
            try {
                val kavChecker = CertificateChecker2()
                var urlStr = url
                if (urlStr.indexOf("http://") == -1 &&
                    urlStr.indexOf("https://") == -1) {
                    urlStr = "https://$urlStr"
                }

                val result: CertificateCheckResult = kavChecker.checkCertificate(urlStr)
                val resultLog = "checkURLCertificate: result: $result"

                // Maps the checker's verdict onto the wifi verdict type, and any value other than
                // the three listed becomes Unknown.
                when (result.verdict) {
                    CertificateCheckVerdict.Trusted -> Verdict.Safe
                    CertificateCheckVerdict.Untrusted -> Verdict.Unsafe
                    CertificateCheckVerdict.Unknown -> Verdict.Unknown
                    else -> Verdict.Unknown
                }
            } catch (e: Exception) {
                val errorLog = "checkURLCertificate  err: $e     NorsaVia.isInitialized(): false"
                Verdict.Unknown
            }
        }

        var verdict: Verdict = Verdict.Unknown
        // The verdict is overwritten on every pass, and only Unsafe ends the loop early, so the
        // result after the loop is either Unsafe or the last host's verdict.
        for (url in arrayOf("www.google.com", "www.baidu.com", "www.facebook.com", "www.taobao.com")) {
            verdict = checkURLCertificate(url)
            if (verdict == Verdict.Unsafe) {
                break
            }
        }

        return verdict == Verdict.Unsafe
    }

    /**
     * Runs only while the app is in the background and the stored flag isn't false, with a missing
     * key counting as true. The return value tells the caller whether the notification was
     * scheduled.
     */
    fun checkWifiSecurityNotification(): Boolean {
        val enabled = !BaseApplication.isAppForeground &&
                KvStore.getInstance().getBoolean("SHOW_WIFI_SECURITY_NOTIFICATION", true)
        if (enabled) {
            // Shows the wifi security notification once the network scan event fires
            ScreenOnReceiver.schedule("NetWork_Scaned", 3) {
                NotificationShowManager.getInstance().reportScanned(AppContext.getInstance().getContext(), 13, null)
            }
        }
        return enabled
    }

    override fun clearCache() {
        // The dismissal is posted to the UI thread, so this may be called from any thread.
        AppContext.runOnUiThread { PermissionManager.dismissAllPermissions() }
    }

    /**
     * Sends a broadcast addressed to AlarmReceiver that carries the delay as an extra. With a null
     * context nothing is sent, and failures are only printed.
     */
    override fun setDelay(context: Context?, delay: Long) {
        try {
            val intent = Intent(context, AlarmReceiver::class.java)
            intent.action = "register_clean_web_cache"
            intent.putExtra("clean_web_cache_time", delay)
            context?.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getWhiteList(): List<String> {
        return AppUsageUtil.getWhiteList()
    }

    override fun openUrl(context: Context?, url: String?) {
        AppUtils.requestPinShortcut(context)
    }



    /**
     * Does nothing unless the context is an Activity, and that Activity must also be a
     * BaseActivity for the cast below. The runnable runs only when the user taps "now", and a null
     * url gives the dialog an empty source.
     */
    override fun openUrlThen(context: Context?, url: String?, runnable: Runnable?) {
        if (context == null) return
        if (context is Activity) {
            val dialog = ShortcutGuideDialog()
            dialog.setSource(url ?: "")
            dialog.setListener(object : ShortcutGuideDialog.OnShortcutGuideListener {
                override fun onNowClick() {
                    runnable?.run()
                }

                override fun onLaterClick() {
                }

            })
            dialog.show((context as BaseActivity).supportFragmentManager, "")
            StatisticsAgent.onEvent("shortcut_pop_show")
        }
    }

    /**
     * Returns true only when a country config exists and its field equals "1". A missing config or
     * a null field gives false.
     */
    override fun isNoNetworkMode(): Boolean {
        return CountryConfigHelper.getConfigByCountry()
                ?.nonetwork_ad_show_country.equals("1") ?: false
    }

    /**
     * Both times are scheduled as separate daily alarms, for example 22:00 and 07:00, and then a
     * broadcast is sent, but only when a context is present.
     */
    override fun setPadding(context: Context?, hour: Int, minute: Int, hour2: Int, minute2: Int) {
        try {
            scheduleDailyAlarm(hour, minute, "battery_timing_inner", context)
            scheduleDailyAlarm(hour2, minute2, "battery_timing_recovery", context)

            if (context != null) {
                NotificationUtils.sendAlarmBroadcast(context, "battery_timing")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun prepare(context: Context?) {
        context?.let { GuideUsageActivity.start(it, 0) }
    }

    /**
     * The VIP screen opens only from an Activity context, and other contexts are ignored.
     */
    override fun notifyEvent(context: Context?, code: Int) {
        if (context == null) return
        if (context is Activity) {
            VipActivity.start(context, code)
        }
    }

    /**
     * The context must be non-null, because the !! throws a NullPointerException before anything
     * starts.
     */
    override fun checkUpdate(context: Context?) {
        val intent = Intent(context, BatteryDetailADActivity::class.java)
        context!!.startActivity(intent)
    }

    override fun setScreenSize(width: Int, height: Int) {
        AppOpenReporter.reportAppOpen(width, height)
    }

    override fun release() {
        ScreenOnReceiver.cancelJobs()
    }

    override fun refresh() {
        TodayUseFunctionUtils.recordUse(0L, TodayUseFunctionUtils.UseFunction.DataMonitoring, false)
    }

    override fun isForeground(): Boolean {
        return BaseApplication.isAppForeground
    }

    override fun onBackground(context: Context?) {
        // The return value isn't used, and the feedback screen opens afterwards anyway, which
        // again needs a non-null context.
        ActivityNavigator.isFeatureEnabled()
        context!!.startActivity(Intent(context, FeedbackActivity::class.java))
    }

    override fun reset() {
        // The popup dismissal is posted to the UI thread, while dismissBackPop runs on the calling
        // thread.
        AppContext.runOnUiThread { PermissionManager.dismissAllPermissions() }
        PermissionManager.dismissBackPop(false)
    }

    override fun loadDrawable(packageName: String?): Drawable? {
        return AppInstallReceiver.getAppIcon(packageName)
    }

    /**
     * Finds the next occurrence of hour:minute. At 14:30, asking for 9:00 moves to tomorrow at
     * 09:00, while 18:00 stays today. A time exactly equal to now isn't less, so it stays today.
     */
    private fun scheduleDailyAlarm(hour: Int, minute: Int, type: String, context: Context?) {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        if (calendar.timeInMillis < Calendar.getInstance().timeInMillis) {
            calendar.add(Calendar.DAY_OF_MONTH, 1) // 设置为第二天
        }

        val alarmTime = calendar.timeInMillis

        try {
            val intent = Intent(context, AlarmReceiver::class.java)
            intent.action = type
            // The request code comes from the type, so the two timing alarms get separate
            // PendingIntents. FLAG_UPDATE_CURRENT makes a repeat call for the same type reuse and
            // update the existing one, so its alarm is replaced rather than added.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                BatteryModeHelper.getTimingTypeId(type), // 唯一请求码
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager?

            if (alarmManager != null) {
                // From Android 12 on, the method returns without scheduling anything when exact
                // alarms aren't allowed, and below that it always schedules.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    !alarmManager.canScheduleExactAlarms()) {
                    return
                } else {
                    // Fires once at alarmTime, even in Doze, because nothing here makes it repeat.
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
