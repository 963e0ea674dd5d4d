/*
 * Reacts to connectivity broadcasts. When the active network is connected, it posts a
 * CheckUpCommand on RxBus and, if the cached snid is still empty and this is not the first launch,
 * calls reportSnidEvent on the ad helper's coroutine scope. If CleanApplication.adsInitialized is
 * false, device ids are initialised first and the snid check runs in the init callback. That
 * callback also sets the flag, so later broadcasts take the direct branch.
 */
package com.cylerix.android.phonecleaner.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import lib.common.util.DeviceIds
import com.cylerix.android.phonecleaner.CleanApplication
import com.cylerix.android.phonecleaner.command.CheckUpCommand
import com.cylerix.android.phonecleaner.util.onEventSnid as reportSnidEvent
import com.syvitia.libs.statistics.IggAgent as StatsManager
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.utils.AppActionUtils
import kotlinx.coroutines.launch

class NetWorkStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Rapid repeat broadcasts are dropped by the shared fast-click check before any
        // connectivity lookup.
        if (AppActionUtils.isFastClick()) {
            return
        }

        var mobNetInfo: NetworkInfo? = null
        // Failures from the system service or the network lookup are swallowed, so the receiver
        // does nothing when network state cannot be read.
        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                mobNetInfo = connectivityManager.activeNetworkInfo
            } catch (exception: Exception) {
            }
            // A null active network means there is no default connection, so no check-up is
            // posted.
            if (mobNetInfo != null) {
                if (mobNetInfo.isConnected) {
                    checkUpEvent()
                }
            }
        } catch (e: Throwable) {
        }
    }

    private fun checkUpEvent() {
        RxBus.getInstance().post(CheckUpCommand());
        if (!CleanApplication.adsInitialized) {
            DeviceIds.init(CleanApplication.getInstance(), object : DeviceIds.InitListener {
                override fun onInited(result: DeviceIds.InitResult?) {
                    CleanApplication.adsInitialized = true
                    val mSnid = UserCache.getSnid()
                    if (mSnid.isEmpty() && !StatsManager.firstLaunch) {
                        AdHelper.getScope().launch {
                            reportSnidEvent()
                        }
                    }
                }
            })
        } else {
            val mSnid = UserCache.getSnid()
            if (mSnid.isEmpty() && !StatsManager.firstLaunch) {
                AdHelper.getScope().launch {
                    reportSnidEvent()
                }
            }
        }
    }
}
