/*
 * Turns Wi-Fi system broadcasts into WifiEvent posts on RxBus and keeps related KvStore state.
 * Each handled change passes its own ThrottleGuard check before acting: adapter enabled or
 * disabled, network connected or disconnected, and scan results. A connect sends a delayed retry
 * alarm and, conditionally, a safe-Wi-Fi update alarm. A disconnect marks a rescan as needed, adds
 * the time spent on the saved safe network to a per-name total on a background thread, and may
 * send a disconnect notification alarm.
 */
package com.cylerix.android.phonecleaner.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.cylerix.android.phonecleaner.CleanApplication
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.util.ThrottleGuard
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.event.WifiEvent
import com.pelrivik.android.base.utils.KvStore

class WifiBroadcastReceiver : BroadcastReceiver() {
    /**
     * Adds the time since safe_wifi_start_time to the total kept under safe_wifi_duration plus the
     * stored name, clears that name and restarts the clock. A missing start time defaults to now,
     * which adds zero. For example, a start of 1000 ms, a current time of 61000 ms and a stored
     * 5000 ms give 65000. When AdHelper.isEmpty(name) is true, only the start time is reset.
     */
    private fun saveSafeWifiDuration() {
        val startTime = KvStore.getInstance().getLong("safe_wifi_start_time", System.currentTimeMillis())
        val time = System.currentTimeMillis() - startTime
        val name: String? = KvStore.getInstance().getString("safe_wifi_name", null)
        if (!AdHelper.isEmpty(name)) {
            val nowTime = KvStore.getInstance().getLong("safe_wifi_duration$name", 0L)
            KvStore.getInstance().putLong("safe_wifi_duration$name", nowTime + time)
            KvStore.getInstance().putString("safe_wifi_name", null)
        }
        KvStore.getInstance().putLong("safe_wifi_start_time", System.currentTimeMillis())
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context falls back to the application, so the alarm broadcasts below still have a
        // context to send with.
        val ctx = context
            ?: AppContext.getInstance().application

        // Intents without an action are ignored.
        val action = intent?.action ?: return
        when (action) {
            WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                // Only the disabled and enabled states act. A missing extra defaults to 0, which
                // is WIFI_STATE_DISABLING, so it posts nothing.
                when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)) {
                    WifiManager.WIFI_STATE_DISABLED -> {
                        if (ThrottleGuard.isWifiDisabledThrottled())
                            return
                        // is_need_scan is set here and on network disconnect, so either path
                        // requests a fresh scan.
                        KvStore.getInstance().putBoolean("is_need_scan", true)
                        RxBus.getInstance().post(
                            WifiEvent(
                                "type_wifi_disabled"
                            )
                        )
                    }
                    WifiManager.WIFI_STATE_ENABLED -> {
                        if (ThrottleGuard.isWifiEnabledThrottled())
                            return
                        RxBus.getInstance().post(
                            WifiEvent(
                                "type_wifi_enabled"
                            )
                        )
                    }
                }
            }
            WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                // The try covers reading the parcelable extra and all state handling, and any
                // Throwable is only printed, so a failure here does not crash the receiver.
                try {
                    val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                    if (networkInfo != null) {
                        // Only the connected and disconnected states act; connecting, suspended
                        // and unknown fall into the empty else.
                        when (networkInfo.state) {
                            NetworkInfo.State.CONNECTED -> {
                                if (ThrottleGuard.isWifiConnectedThrottled())
                                    return

                                // The retry_net alarm is posted with a one-second delay, so it
                                // runs after this receiver has returned.
                                AppContext.postDelayed({
                                    NotificationUtils.sendAlarmBroadcast(ctx, "retry_net")
                                }, 1000)
                                // collectionEnabled works as a one-shot skip: while it is true the
                                // update alarm is not sent, and it is reset so the next connect
                                // sends it.
                                if (!CleanApplication.collectionEnabled) {
                                    NotificationUtils.sendAlarmBroadcast(ctx, "wifi_safe_notification_update")
                                }
                                CleanApplication.collectionEnabled = false

                                // Wi-Fi 连接
                                RxBus.getInstance().post(WifiEvent("type_wifi_connected"))
                            }
                            NetworkInfo.State.DISCONNECTED -> {
                                if (ThrottleGuard.isWifiDisconnectedThrottled())
                                    return
                                KvStore.getInstance()
                                    .putBoolean("is_need_scan", true)

                                try {
                                    // Duration bookkeeping runs on a new thread. If creating that
                                    // thread raises OutOfMemoryError, the duration is not saved,
                                    // but the disconnect event is still posted.
                                    Thread {
                                        saveSafeWifiDuration()
                                    }.start()
                                } catch (e: OutOfMemoryError) {
                                }

                                RxBus.getInstance().post(
                                    WifiEvent(
                                        "type_wifi_disconnected"
                                    )
                                )
                                // adsEnabled is the same one-shot skip for the disconnect
                                // notification alarm, and it is reset after the check.
                                if (!CleanApplication.adsEnabled) {
                                    NotificationUtils.sendAlarmBroadcast(ctx, "wifi_disconnect_noti")
                                }
                                CleanApplication.adsEnabled = false
                            }
                            else -> {
                            }
                        }
                    }
                }
                catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> {
                // Scan results only post an event, after their own throttle check.
                if (ThrottleGuard.isScanResultsThrottled())
                    return

                RxBus.getInstance().post(
                    WifiEvent(
                        "type_scan_results_available"
                    )
                )
            }
        }
    }

}
