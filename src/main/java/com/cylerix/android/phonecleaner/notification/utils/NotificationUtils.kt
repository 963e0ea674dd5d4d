/*
 * Groups static helpers for the notification and cleaning features. They read and write flags and
 * timestamps in the KvStore key-value store, and query NetworkStatsManager for device-wide and
 * per-app traffic since midnight or since the first of the month. They also format byte sizes,
 * numbers and temperatures as strings, and post the update notification that opens
 * NotifySplashActivity. The traffic queries take their time windows from getTodayStartMillis and
 * getMonthStartMillis. The size formatters take the FileSize that FormatUtil.formatFileSize
 * produces. No fields are kept, so writers and readers share state only through KvStore keys.
 */
package com.cylerix.android.phonecleaner.notification.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Notification
import android.app.PendingIntent
import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.bean.Media
import com.cylerix.android.phonecleaner.data.FlowAppInfo
import com.cylerix.android.phonecleaner.data.Security
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity
import com.cylerix.android.phonecleaner.receiver.AlarmReceiver
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.util.AdStatistics
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.util.CleanStrategy
import com.cylerix.android.phonecleaner.util.CleanerUtils
import com.cylerix.android.phonecleaner.util.FileCategories
import com.cylerix.android.phonecleaner.util.FlowAppListener
import com.cylerix.android.wifi.util.KnownAppLists
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.MemberStatus
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.FileSize
import common.lang.text.builder.KeyBuilder
import io.reactivex.disposables.Disposable
import java.io.File
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

object NotificationUtils {

// ===== 辅助方法区域 =====

@JvmStatic fun safeDivide(a: Double, b: Double): Double {
    // Returns 0.0 instead of dividing when the divisor is exactly zero. Otherwise divideWithScale
    // rounds half-up to 10 decimal places, e.g. safeDivide(1.0, 3.0) gives 0.3333333333.
    return if (b == 0.0) {
        0.0
    } else {
        divideWithScale(a, b, 10)
    }
}

@JvmStatic fun shouldShowAd(): Boolean {
    // Ads show by default. The result turns false only when the privacy policy was agreed and the
    // premium check passes. With a valid subscription, KeyBuilder.isPremium decides; otherwise
    // KeyBuilder.checkPremium is told whether the cached user has a memberlevel above zero.
    var result = true
    if (isPrivacyPolicyAgreed()) {
        val isPremium: Boolean = if (MemberStatus.getSubscription() != null && MemberStatus.isSubscriptionValid()) {
            KeyBuilder.isPremium()
        } else {
            val user = UserCache.getUser()
            KeyBuilder.checkPremium(user != null && user.memberlevel > 0)
        }
        if (isPremium) {
            result = false
        }
    }
    return result
}

/**
 * Like the other *_switch readers below, this returns true when the key has never been stored.
 */
@JvmStatic fun isCleanSwitchOn(): Boolean = KvStore.getInstance().getBoolean("clean_switch", true)

@JvmStatic fun isPrivacyPolicyAgreed(): Boolean {
    // Defaults to false, so until this flag is stored as true, shouldShowAd returns true.
    return KvStore.getInstance().getBoolean("is_agreed_privacy_policy", false)
}

@JvmStatic fun getTodayStartMillis(): Long {
    val cal = Calendar.getInstance()
    // Keeps today's year, month and day and sets hour, minute and second to zero in the default
    // time zone.
    cal.set(cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH], 0, 0, 0)
    return cal.timeInMillis
}

@JvmStatic fun getMonthStartMillis(): Long {
    val cal = Calendar.getInstance()
    cal.set(
        cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH],
        0, 0, 0
    )
    // Sets the day to the first of the month after the time was reset, e.g. a call on the 17th at
    // 15:20 yields the 1st of that month at 00:00:00 local time.
    cal[Calendar.DAY_OF_MONTH] = cal.getActualMinimum(Calendar.DAY_OF_MONTH)
    return cal.timeInMillis
}

@JvmStatic fun queryNetworkBytes(context: Context?, networkType: Int, isMonthly: Boolean): Long {
    // Falls back to the application context when none is passed.
    val ctx = context ?: AppContext.getInstance().getContext()
    return try {
        // A null service, a null bucket or any throwable all fall back to
        // CleanerUtils.getMobileTrafficBytes, so the caller always receives a number.
        val manager = ctx?.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager?
        if (manager == null) {
            CleanerUtils.getMobileTrafficBytes()
        } else {
            // Sums device-wide traffic of networkType from midnight today, or from the first of
            // the month when isMonthly is true, up to now. The subscriber id is passed as null.
            val bucket = manager.querySummaryForDevice(
                networkType, null,
                if (isMonthly) getMonthStartMillis() else getTodayStartMillis(),
                System.currentTimeMillis()
            )
            if (bucket == null) {
                CleanerUtils.getMobileTrafficBytes()
            } else {
                // Received plus sent bytes, e.g. 3,000,000 rx and 500,000 tx give 3,500,000.
                bucket.rxBytes + bucket.txBytes
            }
        }
    } catch (ex: Throwable) {
        CleanerUtils.getMobileTrafficBytes()
    }
}

/**
 * Walks every installed package, skipping packages in KnownAppLists.cleanerPackages and system
 * apps, and sums each app's traffic. It reports once through flowAppListener. The per-app list is
 * filled and passed only when isMonthly is false, while totalFlow adds every app with traffic in
 * both cases. The query window is picked by includeAll, not by isMonthly.
 */
@JvmStatic fun loadAppFlowStats(
    context: Context?,
    isMonthly: Boolean,
    networkType: Int?,
    includeAll: Boolean?,
    flowAppListener: FlowAppListener?
) {
    val ctx = context ?: AppContext.getInstance().getContext()
    val appFlowList = ArrayList<FlowAppInfo>()
    val pm = ctx.packageManager
    var totalFlow: Long = 0

    val packages = AppUtils.getInstalledPackages(ctx)
    for (pkg in packages) {
        val appName = pkg.applicationInfo.loadLabel(pm).toString()
        if (KnownAppLists.cleanerPackages.contains(pkg.packageName)) continue
        if (AppUtils.isSystemApp(pkg.applicationInfo)) continue

        var icon: Drawable? = null
        try {
            // Prefers the icon AppInstallReceiver returns and loads one from PackageManager only
            // when that is null. If either call throws, icon stays null and the app can still be
            // listed.
            icon = AppInstallReceiver.getAppIcon(pkg.applicationInfo.packageName)
            if (icon == null) {
                icon = pkg.applicationInfo.loadIcon(pm)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val uid = pkg.applicationInfo.uid
        val networkStatsManager = ctx.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager
        val telephonyManager = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // A single Bucket is reused; each getNextBucket call overwrites its fields.
        val bucket = NetworkStats.Bucket()
        var appFlowBytes: Long = 0

        try {
            // A null networkType falls back to 0.
            val networkType = networkType ?: 0
            // querySummary returns buckets for all uids, so the loop keeps only those matching
            // this package's uid.
            val summary = networkStatsManager.querySummary(
                networkType, null,
                if (includeAll == true) getMonthStartMillis() else getTodayStartMillis(),
                System.currentTimeMillis()
            )
            var rx: Long = 0
            var tx: Long = 0
            do {
                summary.getNextBucket(bucket)
                if (uid == bucket.uid) {
                    // From API 28 only buckets on the default network (DEFAULT_NETWORK_YES) are counted
                    val shouldIncludeBucket = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ||
                            bucket.defaultNetworkStatus == NetworkStats.Bucket.DEFAULT_NETWORK_YES
                    if (shouldIncludeBucket) {
                        rx += bucket.rxBytes
                        tx += bucket.txBytes
                        // Holds the running rx+tx total for this uid, e.g. buckets of 200/50 and
                        // 100/30 bytes end at 380.
                        appFlowBytes = tx + rx
                    }
                }
            } while (summary.hasNextBucket())
        } catch (ex: Exception) {
            // An exception keeps whatever was summed before it was thrown.
            ex.printStackTrace()
        }

        // Apps with zero traffic add nothing to totalFlow and are never listed.
        if (appFlowBytes > 0) {
            totalFlow += appFlowBytes
            if (!isMonthly) {
                val flowAppInfo = FlowAppInfo(appName, icon, "type_flow_app_day")
                flowAppInfo.flow = appFlowBytes
                flowAppInfo.packageName = pkg.packageName
                flowAppInfo.type = 0
                appFlowList.add(flowAppInfo)
            }
        }
    }

    // For monthly queries the listener receives null in place of the list.
    flowAppListener?.onFlowAppsResult(
        if (isMonthly) null else appFlowList,
        totalFlow
    )
}

/**
 * Colours only the first occurrence of highlightText with R.color.c_FCD038. An empty highlight, or
 * one that is not found, returns the text without spans. E.g. ("2GB", "Free 2GB now") spans
 * indices 5 to 8.
 */
@JvmStatic fun highlightText(highlightText: String, fullText: String): SpannableString {
    val spannableString = SpannableString(fullText)
    if (!TextUtils.isEmpty(highlightText)) {
        try {
            val startIndex = fullText.indexOf(highlightText)
            if (startIndex > -1) {
                spannableString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.c_FCD038)),
                    startIndex,
                    highlightText.length + startIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return spannableString
}

/**
 * Appends the FileSize unit to the number from formatSizeDetailed, e.g. value 1.5 with unit "MB"
 * gives "1.50MB".
 */
@JvmStatic fun formatBytes(bytes: Long): String {
    val info = FormatUtil.formatFileSize(bytes)
    return formatSizeDetailed(info) + info.unit
}

/**
 * GB/G and MB/M get two decimals, KB/K one, and any other unit none. Locale.ENGLISH fixes "." as
 * the decimal separator whatever the device locale. A null FileSize returns early.
 */
@JvmStatic fun formatSizeDetailed(info: FileSize?): String {
    if (info == null) return ""
    val df: DecimalFormat
    return if (info.unit == "GB" || info.unit == "G") {
        df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.ENGLISH))
        df.format(info.value.toDouble())
    } else if (info.unit == "MB" || info.unit == "M") {
        df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.ENGLISH))
        df.format(info.value.toDouble())
    } else if (info.unit == "KB" || info.unit == "K") {
        df = DecimalFormat("0.0", DecimalFormatSymbols(Locale.ENGLISH))
        df.format(info.value.toDouble())
    } else {
        df = DecimalFormat("0", DecimalFormatSymbols(Locale.ENGLISH))
        df.format(info.value.toDouble())
    }
}

/**
 * Uses the same unit branches as formatSizeDetailed but prints one decimal for GB, MB and KB, and
 * requires a non-null FileSize.
 */
@JvmStatic fun formatSizeCompact(info: FileSize): String {
    val df: DecimalFormat
    return if (info.unit == "GB" || info.unit == "G") {
        df = DecimalFormat("0.0", DecimalFormatSymbols(Locale.ENGLISH))
        df.format(info.value.toDouble())
    } else if (info.unit == "MB" || info.unit == "M") {
        df = DecimalFormat("0.0", DecimalFormatSymbols(Locale.ENGLISH))
        df.format(info.value.toDouble())
    } else if (info.unit == "KB" || info.unit == "K") {
        df = DecimalFormat("0.0", DecimalFormatSymbols(Locale.ENGLISH))
        df.format(info.value.toDouble())
    } else {
        df = DecimalFormat("0", DecimalFormatSymbols(Locale.ENGLISH))
        df.format(info.value.toDouble())
    }
}

/**
 * Picks the largest binary unit the value reaches: 1073741824 is 1024^3 and 1048576 is 1024^2. The
 * "###.0" pattern always prints one decimal, e.g. 1572864 gives "1.5MB" and 1536 gives "1.5KB".
 * Values from 1 to 1023 print as whole bytes, and zero or negative values print "0B".
 */
@JvmStatic fun formatByteSize(bytes: Long): String {
    val builder = StringBuffer()
    val df = DecimalFormat("###.0", DecimalFormatSymbols(Locale.ENGLISH))
    when {
        bytes >= 1073741824L -> {
            builder.append(df.format(bytes.toDouble() / 1073741824.0))
            builder.append("GB")
        }
        bytes >= 1048576L -> {
            builder.append(df.format(bytes.toDouble() / 1048576.0))
            builder.append("MB")
        }
        bytes >= 1024L -> {
            builder.append(df.format(bytes.toDouble() / 1024.0))
            builder.append("KB")
        }
        bytes < 1024L -> {
            if (bytes <= 0L) {
                builder.append("0B")
            } else {
                builder.append(bytes.toInt())
                builder.append("B")
            }
        }
    }
    return builder.toString()
}

/**
 * Non-positive values print with no decimals, e.g. -2.7 gives "-3". Positive values print one
 * decimal using DecimalFormat's default half-even rounding, e.g. 2.25 gives "2.2". If formatting
 * throws, Double.toString is returned.
 */
@JvmStatic fun formatNumber(value: Double): String {
    return try {
        val df: DecimalFormat = if (value <= 0.0) {
            DecimalFormat("0", DecimalFormatSymbols(Locale.ENGLISH))
        } else {
            DecimalFormat("0.0", DecimalFormatSymbols(Locale.ENGLISH))
        }
        df.format(value)
    } catch (e: Exception) {
        e.printStackTrace()
        value.toString()
    }
}

/**
 * Only positive values whose unit is exactly "GB" keep one decimal. MB, other units and
 * non-positive values print whole, e.g. (3.46, "GB") gives "3.5" and (512.6, "MB") gives "513".
 */
@JvmStatic fun formatNumberForUnit(value: Double, unit: String): String {
    val df: DecimalFormat = if (value <= 0.0) {
        DecimalFormat("0", DecimalFormatSymbols(Locale.ENGLISH))
    } else if (unit == "GB") {
        DecimalFormat("0.0", DecimalFormatSymbols(Locale.ENGLISH))
    } else {
        DecimalFormat("0", DecimalFormatSymbols(Locale.ENGLISH))
    }
    return df.format(value)
}

/**
 * Formats the number the same way as formatNumberForUnit, then appends "M" when unit is exactly
 * "MB" and "G" for any other unit.
 */
@JvmStatic fun formatValueWithUnit(value: Double, unit: String): String {
    val df: DecimalFormat = if (value <= 0.0) {
        DecimalFormat("0", DecimalFormatSymbols(Locale.ENGLISH))
    } else if (unit == "GB") {
        DecimalFormat("0.0", DecimalFormatSymbols(Locale.ENGLISH))
    } else {
        DecimalFormat("0", DecimalFormatSymbols(Locale.ENGLISH))
    }
    val unitLabel = if (unit == "MB") "M" else "G"
    return df.format(value) + unitLabel
}

/**
 * The stored temp_unit_c flag picks the unit. When it is unset, the default is Fahrenheit if the
 * upper-cased SIM country ISO contains "US", otherwise Celsius. Fahrenheit is C*1.8+32, e.g. 40.0
 * becomes "104.0℉". Unlike the formatters above, this DecimalFormat uses the device locale.
 */
@JvmStatic fun formatTemperature(context: Context, celsius: Float): String {
    val df = DecimalFormat("#.0")
    var isCelsius = true
    val kvStore = KvStore.getInstance()
    val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    val countryCode = tm.simCountryIso
    if (!TextUtils.isEmpty(countryCode) && countryCode.uppercase(Locale.US).contains("US")) {
        isCelsius = false
    }
    val useCelsius = kvStore.getBoolean("temp_unit_c", isCelsius)
    return if (useCelsius) {
        try {
            df.format(celsius.toDouble()) + "℃"
        } catch (e: Exception) {
            // If formatting fails, the raw Float string is used. The Fahrenheit branch falls back
            // to the Celsius value with the Celsius sign.
            celsius.toString() + "℃"
        }
    } else {
        try {
            val fahrenheit = celsius * 1.8f + 32f
            df.format(fahrenheit.toDouble()) + "℉"
        } catch (e: Exception) {
            e.printStackTrace()
            celsius.toString() + "℃"
        }
    }
}

@JvmStatic fun isChargingImproverSwitchOn(): Boolean =
    KvStore.getInstance().getBoolean("charging_improver_switch", true)

@JvmStatic fun isBoostSwitchOn(): Boolean =
    KvStore.getInstance().getBoolean("boost_switch", true)

@JvmStatic fun isSecuritySwitchOn(): Boolean =
    KvStore.getInstance().getBoolean("security_switch", true)

/**
 * Read through KeyBuilder rather than KvStore, unlike the getters around it.
 */
@JvmStatic fun getSecurityScanNotifyTimestamp(): Long =
    KeyBuilder.getLongValue("timestamp_Security_Scan_Notification", 0L)

@JvmStatic fun getLastHomeNotifyCdTime(): Long =
    KvStore.getInstance().getLong("last_home_notify_cd_time", 0L)

@JvmStatic fun getLastCheckPushTime(): Long =
    KvStore.getInstance().getLong("last_check_push_time", 0L)

@JvmStatic fun isNotSpecialSecurity(security: Security?): Boolean {
    // True for a null Security and for any type other than 7.
    return security == null || 7 != security.type
}

@JvmStatic fun updateDefaultTrashSize() {
    // Keeps the larger of the stored value and FormatUtil's current trashSize, so the stored
    // figure never decreases.
    val oldMax = KvStore.getInstance().getLong("sp_key_default_trash", 0L)
    val storageInfo = FormatUtil.getStorageInfo()
    if (storageInfo.trashSize > oldMax) {
        KvStore.getInstance().putLong("sp_key_default_trash", storageInfo.trashSize)
    }
}

@JvmStatic fun getCpuTemperature(): Float = KvStore.getInstance().getFloat("current_cpu_temp", 0f)

@JvmStatic fun saveCleanPushTime() {
    // Stores the current time in milliseconds only when push_ps_days is positive. With 0 the
    // previous timestamp stays.
    val stayDays = KvStore.getInstance().getInt("push_ps_days", 0)
    if (stayDays > 0) {
        KvStore.getInstance().putLong("do_something_last_time_for_clean_push", System.currentTimeMillis())
    }
}

@JvmStatic fun getActiveDayTime(): Long =
    KvStore.getInstance().getLong("active_day_time", 0L)

/**
 * memberlevel 2 gives the SVIP family and any other positive level gives VIP. Periods 3, 4 and 6
 * select suffix 1, 2 and 3, and any other period uses 1. E.g. level 1 with period 4 gives
 * "UserLevel=VIP2", and no user or level 0 gives "UserLevel=NoVip".
 */
@JvmStatic fun getUserLevelTag(): String {
    var level = "NoVip"
    val user = UserCache.getUser()
    if (user != null && user.memberlevel > 0) {
        level = when (user.memberlevel) {
            2 -> when (user.period) {
                3 -> "SVIP1"
                4 -> "SVIP2"
                6 -> "SVIP3"
                else -> "SVIP1"
            }
            else -> when (user.period) {
                3 -> "VIP1"
                4 -> "VIP2"
                6 -> "VIP3"
                else -> "VIP1"
            }
        }
    }
    return "UserLevel=$level"
}

@JvmStatic fun isStartWith(str: String, prefix: String): Boolean {
    return if (com.jalvator.ads.optAdApi.AdHelper.isEmpty(str)) false else str.startsWith(prefix)
}

@JvmStatic fun saveCleanCdTime() {
    // These save*Time writers store whole seconds (millis / 1000), e.g. 1,000,000,123,456 ms
    // stores 1,000,000,123. Readers must compare these values against seconds.
    KvStore.getInstance().putLong("clean_cd_time_2", System.currentTimeMillis() / 1000L)
}

@JvmStatic fun saveSecurityCdTime() {
    KvStore.getInstance().putLong("security_cd_time", System.currentTimeMillis() / 1000L)
}

@JvmStatic fun saveBatteryCdTime() {
    KvStore.getInstance().putLong("battery_cd_time", System.currentTimeMillis() / 1000L)
}

@JvmStatic fun saveCpuCdTime() {
    KvStore.getInstance().putLong("cpu_cd_time", System.currentTimeMillis() / 1000L)
}

@JvmStatic fun saveBoostCdTime() {
    KvStore.getInstance().putLong("boost_cd_time", System.currentTimeMillis() / 1000L)
}

@JvmStatic fun saveBoostCd2Time() {
    KvStore.getInstance().putLong("boost_cd_2_time", System.currentTimeMillis() / 1000L)
}

@JvmStatic fun saveLastHomeNotifyCdTime() {
    // Writes the key that getLastHomeNotifyCdTime reads, so that getter returns seconds.
    KvStore.getInstance().putLong("last_home_notify_cd_time", System.currentTimeMillis() / 1000L)
}

/**
 * Posts notification id 1000001. It skips when notifications are disabled, logging
 * PushStatistics.logPushFail, or when CleanStrategy.isGameApp returns true for that id. Tapping
 * starts NotifySplashActivity with the update type and redirect URL as extras. A non-zero
 * forceUpdate makes the notification ongoing and stops it from being auto-cancelled. The outer
 * catch only prints failures.
 */
@JvmStatic fun showUpdateNotification(updateType: Int, forceUpdate: Int, title: String?, redirectUrl: String?) {
    try {
        if (!PermissionsHelper.isNotificationEnabled(AppContext.getInstance().getContext())) {
            PushStatistics.logPushFail()
            return
        }
        if (CleanStrategy.instance.isGameApp(1000001)) {
            return
        }
        val ctx = AppContext.getInstance().getContext()
        val notificationManager = NotificationManagerCompat.from(ctx)
        val intent = Intent(ctx, NotifySplashActivity::class.java)
        intent.putExtra("type", 23)
        intent.putExtra("notifyId", 1000001)
        intent.putExtra("extra_update_type", updateType)
        intent.putExtra("extra_redirectUrl", redirectUrl)
        intent.putExtra("extra_notification_type", 7001)
        intent.action = "com.cylerix.android.keepclean.action.UpdateNotificationClick"
        // setPackage limits the intent to this app's own components.
        intent.setPackage(ctx.packageName)
        // The request code matches the notification id. FLAG_UPDATE_CURRENT replaces the extras of
        // an existing matching PendingIntent, and FLAG_IMMUTABLE prevents other apps from filling
        // in or changing the intent.
        val pendingIntent = PendingIntent.getActivity(
            ctx, 1000001, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val channelId: String? = null
        val notificationBuilder = AdStatistics.instance.createNotificationBuilder(ctx, channelId)
            .setSmallIcon(R.drawable.notification)
            .setOngoing(forceUpdate != 0)
            .setAutoCancel(forceUpdate == 0)
            .setContentIntent(pendingIntent)
            .setNumber(1)
            .setBadgeIconType(1)
            .setSound(null)

        // A null or empty title falls back to R.string.n_update_title.
        if (TextUtils.isEmpty(title)) {
            notificationBuilder.setContentTitle(ctx.getString(R.string.n_update_title))
        } else {
            notificationBuilder.setContentTitle(title)
        }

        // notification stays null if build throws. The Xiaomi block below then throws inside its
        // own try and only prints the error.
        var notification: Notification? = null
        try {
            notification = notificationBuilder.build()
            val nm = notificationManager
            nm.notify(1000001, notification)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

        // MIUI keeps the badge count in a hidden extraNotification object
        if (DeviceUtils.isXiaomiDevice()) {
            try {
                // Reflection sets the message count to 1. A missing field or method is caught and
                // printed.
                val miuiNotification = notification!!.javaClass.getDeclaredField("extraNotification")
                val extraNotification = miuiNotification.get(notification)
                val setMessageCountMethod = extraNotification.javaClass.getDeclaredMethod(
                    "setMessageCount", Int::class.javaPrimitiveType
                )
                setMessageCountMethod.invoke(extraNotification, 1)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        // Logged even when notify threw, because that error is caught above.
        StatisticsAgent.onEvent("Notificationbar_Update_Show")
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }
}

/**
 * Ignores anything dispose throws, so teardown code can call this on any Disposable.
 */
@JvmStatic fun disposeQuietly(disposable: Disposable) {
    try {
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    } catch (ex: Throwable) {
    }
}

/**
 * Builds one AnimatorSet in which every view fades its alpha from 0 to 1 over 500 ms at the same
 * time. The first animator goes to play() and later ones join through with(). The set is returned
 * without being started, so the caller must call start().
 */
@JvmStatic fun fadeInViews(vararg views: View?): AnimatorSet {
    val animatorSet = AnimatorSet()
    var animatorSetProxy: AnimatorSet.Builder? = null
    var firstAnimator = true
    for (view in views) {
        val animator: android.animation.Animator? = if (view != null) {
            ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(500L)
        } else null
        if (firstAnimator) {
            animatorSetProxy = animatorSet.play(animator)
            firstAnimator = false
        } else {
            animatorSetProxy?.with(animator)
        }
    }
    return animatorSet
}

@JvmStatic fun shareMedia(context: Context, mediaList: List<Media>?) {
    if (mediaList.isNullOrEmpty()) return

    val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
    var eventId: String? = null
    // The first item's mimeType alone sets the share type and event for the whole list: 1 image, 2
    // video, 3 any, 4 audio. Other values leave the intent without a type and log nothing.
    when (mediaList[0].mimeType) {
        1 -> {
            shareIntent.type = "image/*"
            eventId = "WhatsAppArrangement_Picture_Send_Number"
        }
        2 -> {
            shareIntent.type = "video/*"
            eventId = "WhatsAppArrangement_Video_Send_Number"
        }
        3 -> {
            shareIntent.type = "*/*"
            eventId = "WhatsAppArrangement_Files_Send_Number"
        }
        4 -> {
            shareIntent.type = "audio/*"
            eventId = "WhatsAppArrangement_Vioce_Send_Number"
        }
    }
    if (eventId != null) {
        // Logs one event per item before any file is checked, e.g. three videos log the video
        // event three times.
        for (i in mediaList.indices) {
            StatisticsAgent.onEvent(eventId)
        }
    }

    try {
        val pm = context.packageManager
        // Returns without sharing when no activity handles the intent. If the query itself throws,
        // sharing continues.
        val activities = pm.queryIntentActivities(shareIntent, 0)
        if (activities.isEmpty()) return
    } catch (ex: Exception) {
        ex.printStackTrace()
    }

    val uris: ArrayList<Uri?> = ArrayList()
    // Skips items that have an empty path, a missing file, or a file the FileProvider authority
    // cannot map.
    for (media in mediaList) {
        if (TextUtils.isEmpty(media.path)) continue
        val file = File(media.path)
        if (!file.exists()) continue
        try {
            val uri = FileProvider.getUriForFile(context, "com.cylerix.android.phonecleaner.fileprovider", file)
            uris.add(uri)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // Nothing is started when no file produced a URI.
    if (uris.isEmpty()) return
    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)

    try {
        context.startActivity(Intent.createChooser(shareIntent, "Share"))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * True when the string stored under key differs from AdHelper.getTodayDate(). It does not write
 * the key, so the caller must store today's value for later calls that day to return false.
 */
@JvmStatic fun hasValueChanged(key: String): Boolean {
    val oldValue = KvStore.getInstance().getString(key, "")
    return com.jalvator.ads.optAdApi.AdHelper.getTodayDate() != oldValue
}

@JvmStatic fun sendAlarmBroadcast(context: Context?, action: String) {
    try {
        // An explicit broadcast to AlarmReceiver with the given action. A null context sends
        // nothing, and every error is ignored.
        val intent = Intent(context, AlarmReceiver::class.java)
        intent.action = action
        context?.sendBroadcast(intent)
    } catch (t: Throwable) {
    }
}

@JvmStatic fun getMediaTypeOfFile(file: File): Int {
    return try {
        when (FileCategories.getFileType(file.absolutePath)) {
            8 -> 1
            9 -> 2
            10 -> 4
            else -> 3
        }
    } catch (e: Exception) {
        e.printStackTrace()
        3
    }
}

@JvmStatic fun divideWithScale(a: Double, b: Double, scale: Int): Double {
    require(scale >= 0) { "The scale must be a positive integer or zero" }
    // Going through Double.toString gives BigDecimal the short decimal form, so 0.1 stays 0.1
    // instead of its binary expansion. The division then rounds half-up to scale digits, e.g.
    // (2.0, 3.0, 2) gives 0.67. A negative scale throws IllegalArgumentException, and a zero
    // divisor throws ArithmeticException, which safeDivide avoids.
    val bd1 = BigDecimal(a.toString())
    val bd2 = BigDecimal(b.toString())
    return bd1.divide(bd2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
}

// The names the callers use for the helpers above
@JvmStatic fun startsWith(str: String, prefix: String): Boolean = isStartWith(str, prefix)
@JvmStatic fun startsWithNonEmpty(str: String, prefix: String): Boolean = isStartWith(str, prefix)
/**
 * Each of these size aliases returns exactly what formatSizeDetailed returns, including for null.
 */
@JvmStatic fun formatFileSize(info: FileSize?): String = formatSizeDetailed(info)
@JvmStatic fun formatSizeValue(info: FileSize?): String = formatSizeDetailed(info)
@JvmStatic fun getSizeValue(info: FileSize?): String = formatSizeDetailed(info)
@JvmStatic fun formatValue(info: FileSize?): String = formatSizeDetailed(info)
@JvmStatic fun formatSize(info: FileSize?): String = formatSizeDetailed(info)
@JvmStatic fun decimal(info: FileSize?): String = formatSizeDetailed(info)
@JvmStatic fun dispose(disposable: Disposable) = disposeQuietly(disposable)
/**
 * Counts a shown flow notification in the packed per-day counter below.
 */
@JvmStatic fun onFlowNotifyShown() = incrementWifiFlowPushCount()
/**
 * Forwards to shareMedia, which opens a share chooser for the given media files.
 */
@JvmStatic fun showCleanNotification(context: Context, mediaList: List<Media>?) = shareMedia(context, mediaList)
@JvmStatic fun isNotificationEnabled(): Boolean = PermissionsHelper.isNotificationEnabled(AppContext.getInstance().getContext())
/**
 * Returns the same result as isNotificationEnabled.
 */
@JvmStatic fun isFirstPushEnabled(): Boolean = isNotificationEnabled()

/** The app was opened: the day's activity time (seconds) that the reminders count from. */
@JvmStatic fun onSplashStart() = KvStore.getInstance().putLong("active_day_time", System.currentTimeMillis() / 1000L)

/**
 * Packs the day of month and a count into one Int as day*10 + count. E.g. a stored 153 means the
 * 15th with count 3, and the next call that day stores 154. When the day of month differs, the
 * count restarts, so the first call on the 16th stores 161. The count takes a single decimal
 * digit, so the packing holds counts 0 to 9.
 */
@JvmStatic fun incrementWifiFlowPushCount() {
    val key = "today_wifi_flow_push_time"
    val intValue = KvStore.getInstance().getIntDefault(key)
    val day = intValue / 10
    var count = intValue % 10
    val currentDay = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
    var targetDay = day
    if (currentDay != day) {
        count = 0
        targetDay = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
    }
    val newValue = targetDay * 10 + count + 1
    KvStore.getInstance().putInt(key, newValue)
}
}
