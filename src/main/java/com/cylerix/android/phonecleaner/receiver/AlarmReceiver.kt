/*
 * Drives the app's periodic background work from alarms, choosing the job by the intent's action
 * string. The jobs are heartbeat reports, config and version refresh, receipt retry, automatic
 * junk and threat scans, battery-mode timing, mobile-data and Wi-Fi notifications, web-cache
 * cleanup and membership refresh. Most branches do their work and then call the two-argument
 * scheduleAlarm for the same action before arming the next run with the three-argument overload.
 * Settings and state are read from KvStore keys. The companion holds the startup and version-check
 * routines and the RxBus subscriptions that arm or stop the daily auto-task alarms.
 */
package com.cylerix.android.phonecleaner.receiver

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.alibaba.fastjson.parser.AppHelpers
import com.android.pelrivik.component.ComponentManager
import com.android.pelrivik.component.defaults.MessageCallback
import com.android.pelrivik.statistics.StatisticsAgent
import com.android.skyunion.statistics.StatisticsFacade
import com.android.pelrivik.statistics.event.KeepAliveEvent
import com.cylerix.android.battery.status.BatteryModeHelper
import com.cylerix.android.phonecleaner.CleanApplication
import com.cylerix.android.phonecleaner.data.AutoJunkFileCommand
import com.cylerix.android.phonecleaner.data.AutoSafeCommand
import com.cylerix.android.phonecleaner.data.PhoneCleanerApi
import com.cylerix.android.phonecleaner.data.model.GooglePayVerifyReceiptModel
import com.cylerix.android.phonecleaner.data.net.model.VersionModel
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyFlowActivity
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyWifiActivity
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.ui.clean.TrashScanner
import com.cylerix.android.phonecleaner.util.AdStatistics
import com.cylerix.android.phonecleaner.util.CleanerUtils
import com.cylerix.android.phonecleaner.util.DelayedRunner
import com.cylerix.android.phonecleaner.util.LanguageConfigHelper
import com.cylerix.android.phonecleaner.util.PermissionHelper
import com.cylerix.android.phonecleaner.util.ResultCallback
import com.cylerix.android.phonecleaner.util.ThrottleGuard
import com.cylerix.android.phonecleaner.util.TimeUtils
import com.cylerix.android.phonecleaner.util.checkWifiStatus
import com.cylerix.android.phonecleaner.util.configByCountry as fetchConfigByCountry
import com.cylerix.android.phonecleaner.util.extractReceiptSuccess as forwardReceiptSuccess
import com.cylerix.android.phonecleaner.util.handleVipPayError as forwardVipPayError
import com.cylerix.android.phonecleaner.util.onVipPaySuccess as forwardVipPaySuccess
import com.cylerix.android.phonecleaner.util.requestUserLevel as refreshUserLevel
import com.cylerix.android.phonecleaner.util.uploadWifiInfo
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseApplication
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.net.model.ResponseModel
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.MemberStatus
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.RemoteConfigUtils
import com.jalvator.ads.optAdApi.AdHelper
import common.lang.text.builder.KeyBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.concurrent.TimeUnit

class AlarmReceiver : BaseBroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        // A null intent or an action-less intent does nothing, and no alarm is re-armed for it.
        action ?: return
        when (action) {
            "config" -> {
                // The next ad time is set to now while the startup tasks run, then moved 24 hours
                // ahead to match the re-armed alarm.
                AdHelper.setNextTime(System.currentTimeMillis())
                // Passing false means the country config is fetched later through refreshNetData,
                // not at the top of runStartupTasks.
                runStartupTasks(false)
                scheduleAlarm(context, "config")
                val time = TimeUnit.HOURS.toMillis(24)
                AdHelper.setNextTime(System.currentTimeMillis() + time)
                scheduleAlarm(context, System.currentTimeMillis() + time, "config")
            }

            "heartbeat" -> {
                RemoteConfigUtils.initRemoteConfig(context)
                try {
                    refreshUserLevel(false)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                try {
                    val user = UserCache.getUser()
                    if (user != null) {
                        val registerTime = user.register_time
                        val now = System.currentTimeMillis()
                        // Continues only if the registration time is in the past or at most 1000
                        // ms in the future, so a small clock skew still counts.
                        if (registerTime <= now || registerTime - now <= 1000) {
                            if (registerTime + 24 * 3600 * 1000 > System.currentTimeMillis()) {
                                val last =
                                    KvStore.getInstance().getLong("alive_report_hour_pending", 0)
                                // The whole hours since registration, which are 0 to 23 inside the
                                // 24-hour window, so the shift below stays within a Long. Example:
                                // registered 5.5 hours ago gives hour 5 and hourBit 32.
                                val hour = ((System.currentTimeMillis() - registerTime) / (1000 * 60 * 60)).toInt()
                                val hourBit = 1L shl hour
                                // The event for this hour is reported only when its bit is clear
                                // in the stored mask.
                                if ((last and hourBit) <= 0) {
                                    StatisticsFacade.report(KeepAliveEvent(hour))
                                }
                            }
                        }
                    }
                    // Runs for every user, including a null user or one outside the first day.
                    CleanApplication.reportUserLive(AppContext.getInstance().context)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                scheduleAlarm(context, "heartbeat")
                val time = TimeUnit.HOURS.toMillis(1)
                // The heartbeat re-arms itself one hour ahead.
                scheduleAlarm(context, System.currentTimeMillis() + time, "heartbeat")
            }

            "retry_net" -> {
                try {
                    // A receipt saved under "vip_pay" is verified again. A result goes through the
                    // same success and error handlers used elsewhere for a VIP purchase.
                    val receiptModel = KvStore.getInstance().getObject("vip_pay") as GooglePayVerifyReceiptModel?
                    if (receiptModel != null) {
                        PhoneCleanerApi.getInstance().verifyGooglePayReceipt(receiptModel)
                            .map { forwardReceiptSuccess(it) }
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(::forwardVipPaySuccess, ::forwardVipPayError)
                    }
                } catch (e: Throwable) {
                }
                // The Wi-Fi info upload runs whether or not a receipt was found.
                uploadWifiInfo(null, true)
                scheduleAlarm(context, "retry_net")
            }

            "register_retry" -> {
                val time = TimeUnit.MINUTES.toMillis(1)
                // Delays the network retry by one minute instead of running it now.
                scheduleAlarm(context, System.currentTimeMillis() + time, "retry_net")
                scheduleAlarm(context, "register_retry")
            }

            "auto_safe" -> {
                // With a cached member and a throttled membership check, no level is passed;
                // otherwise the cached user's memberlevel > 0 is used.
                val auto = if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled())
                    KeyBuilder.isAllowed()
                else {
                    val user = UserCache.getUser()
                    KeyBuilder.isAllowed(user != null && user.memberlevel > 0)
                }
                if (auto) {
                    //开启自动隐私扫描
                    if (KvStore.getInstance().getBoolean("auto_safe", false)) {
                        CleanerUtils.scanThreats(context ?: AppContext.getInstance().context, true)
                    }
                }
                scheduleAlarm(context, "auto_safe")
                val time = TimeUnit.DAYS.toMillis(1)
                scheduleAlarm(context, System.currentTimeMillis() + time, "auto_safe")
            }

            "auto_junk_file" -> {
                val auto = if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled())
                    KeyBuilder.isAllowed()
                else {
                    val user = UserCache.getUser()
                    KeyBuilder.isAllowed(user != null && user.memberlevel > 0)
                }
                if (auto) {
                    //自动清理垃圾文件
                    if (PermissionHelper.hasStoragePermission()) {
                        if (KvStore.getInstance().getBoolean("auto_junk_file", false)) {
                            try {
                                StatisticsAgent.onEvent("auto_clean")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            TrashScanner.getInstance().startScan(JunkCleanListener(), null)
                        }
                    }
                }
                scheduleAlarm(context, "auto_junk_file")
                val time = TimeUnit.DAYS.toMillis(1)
                AdHelper.setNextTime(System.currentTimeMillis() + time)
                // Auto clean re-arms one day ahead and moves the ad time to match.
                scheduleAlarm(context, System.currentTimeMillis() + time, "auto_junk_file")
            }

            "wifi_disconnect_noti" -> {
                // This local context replaces the receiver's parameter for the rest of the branch.
                val context = AppContext.getInstance().context
                // Each return below skips the notification. This branch never re-arms itself.
                if (BaseApplication.isAppBackground) return
                val isOpenWifiPush = KvStore.getInstance().getBoolean("SHOW_FLOW_MONITORING_NOTIFICATION", true)
                if (!isOpenWifiPush) return
                val todayOpenFlow = KvStore.getInstance().getLong("open_time_flow", 0L)
                // Stops if the flow screen was already opened today.
                if (TimeUtils.isSameDay(todayOpenFlow)) return
                val mobileUp = NotificationUtils.queryNetworkBytes(context, ConnectivityManager.TYPE_MOBILE, true)
                val mobileDown = NotificationUtils.queryNetworkBytes(context, ConnectivityManager.TYPE_MOBILE, false)
                // Download over the first threshold with upload under the second shows the
                // download figure. Upload at or over the second shows the upload figure. Otherwise
                // -1 is passed as the amount.
                if (mobileDown >= 524288000L && mobileUp < 4294967296L) {
                    NotificationShowManager.getInstance()
                    NotifyFlowActivity.show(context, false, mobileDown)
                } else if (mobileUp >= 4294967296L) {
                    NotificationShowManager.getInstance()
                    NotifyFlowActivity.show(context, true, mobileUp)
                } else {
                    NotificationShowManager.getInstance()
                    NotifyFlowActivity.show(context, false, -1L)
                }
            }

            "battery_timing" -> {
                val beginHour = KvStore.getInstance().getInt("battery_timing_start_hour", -1)
                // A start hour of -1 means no timing is set, and only the re-arm below runs.
                if (beginHour != -1) {
                    // Changing the battery mode needs the system write-settings permission.
                    if (AppHelpers.canWriteSettings(context ?: AppContext.getInstance().context)) {
                        val endHour = KvStore.getInstance().getInt("battery_timing_end_hour", 0)
                        val beginMin = KvStore.getInstance().getInt("battery_timing_start_minute", 0)
                        val endMin = KvStore.getInstance().getInt("battery_timing_end_minute", 0)
                        val currentMode = KvStore.getInstance().getInt("battery_mode", 0)
                        val timingMode = KvStore.getInstance().getInt("battery_timing_mode", 0)
                        val timingRecoveryMode = KvStore.getInstance().getInt("battery_timing_recovery_mode", 0)
                        val calendarNow = Calendar.getInstance()
                        val now = calendarNow.timeInMillis
                        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(now))
                        // Begin and end are both today's date with the stored hour and minute,
                        // seconds and millis zeroed.
                        calendarNow.set(Calendar.HOUR_OF_DAY, beginHour)
                        calendarNow.set(Calendar.MINUTE, beginMin)
                        calendarNow.set(Calendar.SECOND, 0)
                        calendarNow.set(Calendar.MILLISECOND, 0)
                        val begin = calendarNow.timeInMillis
                        val beginFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(begin))
                        calendarNow.set(Calendar.HOUR_OF_DAY, endHour)
                        calendarNow.set(Calendar.MINUTE, endMin)
                        calendarNow.set(Calendar.SECOND, 0)
                        calendarNow.set(Calendar.MILLISECOND, 0)
                        val end = calendarNow.timeInMillis
                        val endFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(end))
                        // With equal begin and end, the timing mode applies at all hours.
                        if (begin == end) {
                            if (currentMode != timingMode) {
                                BatteryModeHelper.applyMode(timingMode, AppContext.getInstance().context)
                            }
                        } else if (begin < end) {
                            // Normal window, ends inclusive. Example: 09:00 to 17:00 at 12:00
                            // gives the timing mode; at 18:00 it gives the recovery mode.
                            if (begin <= now && now <= end) {
                                if (currentMode != timingMode) {
                                    BatteryModeHelper.applyMode(timingMode, AppContext.getInstance().context)
                                }
                            } else {
                                if (currentMode != timingRecoveryMode) {
                                    BatteryModeHelper.applyMode(timingRecoveryMode, AppContext.getInstance().context)
                                }
                            }
                        } else if (end < begin) {
                            if (end <= now && now <= begin) {
                                if (currentMode != timingRecoveryMode) {
                                    BatteryModeHelper.applyMode(timingRecoveryMode, AppContext.getInstance().context)
                                }
                            } else {
                                if (currentMode != timingMode) {
                                    BatteryModeHelper.applyMode(timingMode, AppContext.getInstance().context)
                                }
                            }
                        }
                    }
                }
                scheduleAlarm(context, "battery_timing")
                val time = TimeUnit.MINUTES.toMillis(10)
                // Rechecks every ten minutes, so a mode changed by hand is set back within that
                // time.
                scheduleAlarm(context, System.currentTimeMillis() + time, "battery_timing")
            }

            "battery_timing_inner" -> {
                val beginHour = KvStore.getInstance().getInt("battery_timing_start_hour", -1)
                if (beginHour != -1) {
                    if (AppHelpers.canWriteSettings(context ?: AppContext.getInstance().context)) {
                        val timingMode = KvStore.getInstance().getInt("battery_timing_mode", 0)
                        val currentMode = KvStore.getInstance().getInt("battery_mode", 0)
                        // The mode is applied only when it differs from the stored current mode,
                        // so repeated alarms do not reapply it.
                        if (currentMode != timingMode) {
                            BatteryModeHelper.applyMode(timingMode, AppContext.getInstance().context)
                        }
                    }
                }
                scheduleAlarm(context, "battery_timing_inner")
                // The next run is set for the stored start time, today if still ahead, otherwise
                // tomorrow.
                scheduleDailyAlarm(
                    KvStore.getInstance().getInt("battery_timing_start_hour", -1),
                    KvStore.getInstance().getInt("battery_timing_start_minute", 0),
                    "battery_timing_inner", context, true
                )
            }

            "battery_timing_recovery" -> {
                val beginHour = KvStore.getInstance().getInt("battery_timing_start_hour", -1)
                if (beginHour != -1) {
                    if (AppHelpers.canWriteSettings(context ?: AppContext.getInstance().context)) {
                        val timingRecoveryMode = KvStore.getInstance().getInt("battery_timing_recovery_mode", 0)
                        val currentMode = KvStore.getInstance().getInt("battery_mode", 0)
                        if (currentMode != timingRecoveryMode) {
                            BatteryModeHelper.applyMode(timingRecoveryMode, AppContext.getInstance().context)
                        }
                    }
                }
                scheduleAlarm(context, "battery_timing_recovery")
                // Mirrors the start alarm, using the stored end time and the recovery mode.
                scheduleDailyAlarm(
                    KvStore.getInstance().getInt("battery_timing_end_hour", 0),
                    KvStore.getInstance().getInt("battery_timing_end_minute", 0),
                    "battery_timing_recovery", context, true
                )
            }

            "clean_web_cache" -> {
                val messageCallback: MessageCallback? =
                    ComponentManager.getInstance().getMessageCallback()
                // Does nothing when no message callback is registered. This alarm is not armed
                // again here.
                messageCallback?.onDetach(context)
                scheduleAlarm(context, "clean_web_cache")
            }

            "register_clean_web_cache" -> {
                // The extra is a delay in ms; a missing extra or 0 triggers the cleanup at once
                // instead of arming an alarm.
                val time = intent?.getLongExtra("clean_web_cache_time", 0L) ?: 0L
                val mContext = context ?: AppContext.getInstance().context
                if (0L == time) {
                    val messageCallback: MessageCallback? =
                        ComponentManager.getInstance().getMessageCallback()
                    messageCallback?.onDetach(mContext)
                } else {
                    scheduleAlarm(mContext, System.currentTimeMillis() + time, "clean_web_cache")
                }
                scheduleAlarm(context, "register_clean_web_cache")
            }

            "wifi_safe_notification_update" -> {
                try {
                    val isGpsOpen = PermissionsHelper.isLocationEnabled(context)
                    val isLocationPermissionEnabled = PermissionsHelper.hasPermissions(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )

                    // The Wi-Fi check runs only when location services are on and the coarse and
                    // fine location permissions are granted.
                    if (isGpsOpen && isLocationPermissionEnabled) {
                        checkWifiStatus(
                            context,
                            WifiSafetyCallback(context)
                        )
                    }
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }

            "vip_and_ad_switch" -> {
                // The level refresh runs after a random delay under the "getUserLevel" tag, not
                // inline.
                DelayedRunner.instance.runWithRandomDelay({
                    refreshUserLevel(false)
                }, "getUserLevel", true)
                scheduleAlarm(context, "vip_and_ad_switch")
                // Same membership test as the auto tasks, with the conditions written the other
                // way round.
                val l = if (MemberStatus.getCachedMember() == null || !MemberStatus.isMemberCheckThrottled()) {
                    val user = UserCache.getUser()
                    KeyBuilder.isAllowed(user != null && user.memberlevel > 0)
                } else {
                    KeyBuilder.isAllowed()
                }
                // When the check is not allowed, the next run is five minutes later, and only
                // while the value from getLongOrSet is below 30 minutes in ms (1,800,000).
                if (!l) {
                    val time = TimeUnit.MINUTES.toMillis(5)
                    val alarmTime = System.currentTimeMillis() + time
                    val netStartTime =
                        KeyBuilder.getLongOrSet("ad_switch_net_start_time", -1L, alarmTime)
                    val netTime = TimeUnit.MINUTES.toMillis(30)
                    if (netStartTime < netTime) {
                        scheduleAlarm(context, alarmTime, "vip_and_ad_switch")
                    }
                }
            }
        }
    }

    /**
     * Turns an hour and minute into the next matching time. Example: 18:00 asked at 19:30 gives
     * 18:00 tomorrow; asked at 17:00 it gives 18:00 today.
     */
    private fun scheduleDailyAlarm(hour: Int, minute: Int, event: String, context: Context?, runNow: Boolean) {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val current = Calendar.getInstance()
        // A time earlier than now, even by seconds, moves to the next day, so the alarm is never
        // set in the past.
        if (calendar.timeInMillis < current.timeInMillis) {
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        scheduleAlarm(context, calendar.timeInMillis, event)
    }

    /** A member's auto task switched on (or its time changed): its daily alarm at the chosen time; off: none. */
    private fun setAutoTaskAlarm(action: String, isOpen: Boolean, hourKey: String, minuteKey: String) {
        // Runs whether the switch is on or off, before any new daily time is armed.
        scheduleAlarm(null, action)
        if (isOpen) {
            // With no stored time the defaults give 18:00. A null context is passed here.
            scheduleDailyAlarm(KvStore.getInstance().getInt(hourKey, 18), KvStore.getInstance().getInt(minuteKey, 0), action, null, false)
        }
    }

    companion object {
        /** The switches of auto clean and auto safety (and the membership check) arm or stop their alarms. */
        @JvmStatic
        fun observeAutoTasks() {
            // Each event creates a new receiver instance only to reach the private
            // setAutoTaskAlarm; errors are printed and do not end the stream.
            RxBus.getInstance().observeEvent(AutoJunkFileCommand::class.java).subscribe({
                AlarmReceiver().setAutoTaskAlarm("auto_junk_file", it.isOpen, "auto_junk_set_time_by_hour", "auto_junk_set_time_by_minute")
            }, { it.printStackTrace() })
            RxBus.getInstance().observeEvent(AutoSafeCommand::class.java).subscribe({
                AlarmReceiver().setAutoTaskAlarm("auto_safe", it.isOpen, "auto_safe_set_time_by_hour", "auto_safe_set_time_by_minute")
            }, { it.printStackTrace() })
        }

        /**
         * With isApp_Open true the country config is fetched first, even when the throttle guard
         * stops the rest.
         */
        fun runStartupTasks(isApp_Open: Boolean) {
            if (isApp_Open) {
                fetchConfigByCountry()
            }

            // When throttled, none of the delayed tasks below are queued.
            if (ThrottleGuard.isThrottled()) {
                return
            }
            // Each task has its own try, so one that throws does not stop the later ones from
            // being queued.
            run {
                try {
                    DelayedRunner.instance.runWithRandomDelay({
                        checkVersionUpdate()
                    }, "checkUpdate", true)
                } catch (e: Throwable) {
                }
            }
            run {
                try {
                    DelayedRunner.instance.runWithRandomDelay({
                        runDeferredCleanup()
                    }, "MulteLanguageConfigHelper.start", true)
                } catch (e: Throwable) {
                }
            }
            run {
                try {
                    // The whitelist refresh is called directly, with no delay, and is skipped if
                    // the manager instance is null.
                    com.cylerix.android.phonecleaner.util.WhiteListManager.instance
                        ?.refreshWhiteListsIfNeeded()
                } catch (e: Throwable) {
                }
            }
            run {
                try {
                    DelayedRunner.instance.runWithRandomDelay({
                        refreshNetData(isApp_Open)
                    }, "requestConfig24", false)
                } catch (e: Throwable) {
                }
            }
        }

        private fun refreshNetData(isApp_Open: Boolean) {
            // Fetches only in the alarm path, because the app-open path already fetched at the
            // start of runStartupTasks.
            if (!isApp_Open) {
                try {
                    fetchConfigByCountry()
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }

        private fun runDeferredCleanup() {
            LanguageConfigHelper.performCleanup()
        }

        private fun checkVersionUpdate() {
            try {
                // The check runs at most once for each formatted date.
                val savedDate =
                    KvStore.getInstance().getString("last_check_version_date", "")
                val nowDate = AdHelper.formatDate(System.currentTimeMillis())
                // The date is saved only by handleVersionResponse on a response with data, so a
                // failed or empty request is tried again on the next call.
                if (savedDate != nowDate) {
                    PhoneCleanerApi.getInstance().checkUpdate()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            ::handleVersionResponse, ::logError
                        )
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }

        private fun handleVersionResponse(resp: ResponseModel<*>) {
            run {
                // A response with null data changes nothing.
                if (resp.data != null) {
                    KvStore.getInstance().putString(
                        "last_check_version_date",
                        AdHelper.formatDate(System.currentTimeMillis())
                    )
                    // Both update-tip flags are stored as the opposite of isLastest.
                    KvStore.getInstance().putBoolean(
                        "show_update_tip",
                        !(resp.data as VersionModel).isLastest
                    )
                    KvStore.getInstance().putBoolean(
                        "show_update_tip_1",
                        !(resp.data as VersionModel).isLastest
                    )

                    val isLatest: Boolean = (resp.data as VersionModel).isLastest
                    if (!isLatest) {
                        val updateType: Int = (resp.data as VersionModel).updateType
                        // An update type of 0 means no update notification, though the tip flags
                        // are still set.
                        if (updateType != 0) {
                            NotificationUtils.showUpdateNotification(
                                updateType,
                                (resp.data as VersionModel).forceType,
                                (resp.data as VersionModel).title,
                                (resp.data as VersionModel).redirectUrl
                            )
                        }
                    } else {
                        // Logged only when the server reports the installed version as the latest.
                        AdStatistics.logEvent(1000001)
                    }
                }
            }
        }

        private fun logError(e: Throwable) {
            val msg = e.message
        }
    }

    /**
     * Shows the Wi-Fi security screen at most once a day for each network BSSID that the Wi-Fi
     * check reports.
     */
    private class WifiSafetyCallback(private val context: Context?) : ResultCallback {
        override fun onResult(callbackType: Int?, bssid: String?) {
            val tip = "updatewifi:5,$callbackType,$bssid"

            // A callback type of 0 ends the check with no notification.
            if (callbackType != null && callbackType == 0) return

            val bssidSet: MutableSet<String> = HashSet()
            val todayWifiErrorDate: Int =
                KvStore.getInstance().getIntDefault("KEY_TODAY_WIFI_ERROR_DATE")
            // Only the day of month is stored, so when it changes the saved set is dropped and
            // today's empty set is used.
            if (todayWifiErrorDate != Calendar.getInstance().get(Calendar.DATE)) {

                KvStore.getInstance().remove("KEY_TODAY_WIFI_ERROR_SET")

                KvStore.getInstance().putInt(
                    "KEY_TODAY_WIFI_ERROR_DATE",
                    Calendar.getInstance().get(Calendar.DATE)
                )
            } else {
                val bssidSetTemp: Set<String>? =
                    KvStore.getInstance().getStringSet("KEY_TODAY_WIFI_ERROR_SET")
                if (bssidSetTemp != null) {
                    bssidSet.addAll(bssidSetTemp)
                }
            }

            // Example: the first report for BSSID X today shows the screen and stores {X}; a
            // second report for X is skipped. A null BSSID is never stored, so it shows the screen
            // each time.
            if (!bssidSet.contains(bssid)) {

                val mAppContext = context ?: AppContext.getInstance().context
                val isOpenWifiPush: Boolean =
                    KvStore.getInstance().getBoolean("SHOW_WIFI_SECURITY_NOTIFICATION", true)
                // With notifications turned off the screen is not shown, but the BSSID is still
                // recorded for today.
                if (isOpenWifiPush) {
                    NotifyWifiActivity.show(mAppContext)
                }
                if (bssid != null) {
                    bssidSet.add(bssid)
                    KvStore.getInstance().putStringSet(
                        "KEY_TODAY_WIFI_ERROR_SET",
                        bssidSet
                    )
                }
            }
        }
    }
}
