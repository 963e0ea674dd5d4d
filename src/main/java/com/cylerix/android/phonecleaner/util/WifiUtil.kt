/*
 * Reports the current Wi-Fi state through a callback, and probes whether the internet can be
 * reached. checkWifiStatus builds a WifiNetworkInfo from the given context, or from the
 * application context when none is given. It stores that helper in the shared top-level field and
 * reports a numeric code with the SSID. scanNetworkResult runs two callUrl probes in parallel on
 * the IO dispatcher. It returns true if either probe gets a successful response within outTime.
 */
package com.cylerix.android.phonecleaner.util

import android.content.Context
import com.cylerix.android.phonecleaner.data.PhoneCleanerApi
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Replaced on every checkWifiStatus call.
 */
private var wifiHelper: WifiNetworkInfo? = null

//获取wifi网络状态
fun checkWifiStatus(context: Context?, callback: ResultCallback?) {
    var context = context
    if (context == null) {
        context = AppContext.getInstance().getContext()
    }
    wifiHelper = WifiNetworkInfo(context)
    var ssid = wifiHelper?.getSsid() ?: ""
    // A missing BSSID gives code 1. This check runs before the open-network test, so it takes
    // precedence over code 4.
    if (!AdHelper.hasText(wifiHelper?.getConnectionInfo()?.bssid)) {
        kotlin.run {
            callback?.onResult(1, ssid)
        }
        return
    }
    //是否为开放加密方式
    if (wifiHelper?.isOpenNetwork() == true) {
        callback?.onResult(4, ssid)
        return
    }
    callback?.onResult(0, ssid)
}

// 抓取网络结果
// @return true 可以上网 false 不能上网
suspend fun scanNetworkResult(outTime: Long): Boolean {
    val time = System.currentTimeMillis()
    val result: Boolean = withContext(Dispatchers.IO) {
        val okHttpClient = HttpManager.getHttpClient()
        val isOkGoogle: Deferred<Boolean> = async {
            callUrl(okHttpClient, "https://www.google.com", outTime)
        }
        val isOkBAIDU = async {
            // The base URL comes from the system property when it is set, otherwise from the
            // PhoneCleanerApi constant.
            callUrl(okHttpClient, (System.getProperty(PhoneCleanerApi.BASE_URL_PROPERTY) ?: PhoneCleanerApi.BASE_URL) + "sys/ping", outTime)
        }
        // withContext still waits for both child probes to finish, so an early true from the first
        // probe does not return before the slower probe ends.
        return@withContext isOkGoogle.await() || isOkBAIDU.await()
    }

    return result
}

suspend fun callUrl(okHttpClient: OkHttpClient, url: String, outTime: Long): Boolean {
    val request: Request = Request.Builder().url(url).get().build()
    val call: Call = okHttpClient.newCall(request)
    call.timeout().timeout(outTime, TimeUnit.MILLISECONDS)
    return try {
        // execute() blocks, so the call's own timeout ends it within outTime. Any timeout or
        // cancellation is caught below, cancels the call and yields false.
        withTimeout(outTime) {
            var response: Response? = null
            delay(10)
            try {
                if (!call.isCanceled) {
                    response = call.execute()
                }
            } catch (e: Exception) {
            }
            // use closes the response. A null response, from a skipped or failed execute, gives
            // false.
            response?.use { it.isSuccessful } ?: false
        }
    } catch (ex: Exception) {
        call.cancel()
        false
    }
}
