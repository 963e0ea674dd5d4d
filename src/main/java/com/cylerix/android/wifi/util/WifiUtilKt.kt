/*
 * Checks whether the internet can be reached, reads details of the connected Wi-Fi network, and
 * lists non-system apps sorted by traffic over the last day. Reachability is checked in three
 * ways: a DNS lookup, parallel coroutine probes with a timeout, and a sequential chain of HTTP
 * GETs to four hosts. That chain runs either on RxJava, with the result on the main thread, or
 * blocking on the caller. The chain shares volatile fields holding each host's current call and a
 * cancelled flag, so cancelChecks can abort a request in flight from another thread. The Wi-Fi
 * helpers map frequencies to channels and score interference from overlapping scan results.
 */
@file:JvmName("WifiUtilKt")

package com.cylerix.android.wifi.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.baseui.BaseFragment
import com.cylerix.android.phonecleaner.data.PhoneCleanerApi
import com.cylerix.android.phonecleaner.util.AdUtil
import com.cylerix.android.wifi.data.FlowApp2Info
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Runs canReachInternet on the io scheduler and passes its single result to statusCallback on the
 * main thread. A null context falls back to the application context.
 */
fun checkInternet(context: Context?, singleTransformer: BaseView<*>?, statusCallback: StatusCallback?) {
    var tempContext = context
    if (tempContext == null) {
        tempContext = AppContext.getInstance().getContext()
    }
    Observable.create(ObservableOnSubscribe<Boolean> { subscriber ->
        subscriber.onNext(canReachInternet())
    }).also { flowable ->
        when {
            singleTransformer != null -> {
                flowable.compose(singleTransformer.bindToLifecycle<Boolean>())
            }
            tempContext is BaseActivity -> {
                flowable.compose(tempContext.bindToLifecycle<Boolean>())
            }
            (tempContext as Any?) is BaseDialog -> {
                flowable.compose((tempContext as Any as BaseDialog).bindToLifecycle<Boolean>())
            }
            (tempContext as Any?) is BaseFragment -> {
                flowable.compose((tempContext as Any as BaseFragment).bindToLifecycle<Boolean>())
            }
        }
    }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ statusCallback?.onStatusChanged(it) }, {
            // Any error in the chain is reported to the callback as offline instead of being
            // propagated.
            statusCallback?.onStatusChanged(false)
            it.message
        })
}

/**
 * Checks whether www.google.com resolves, falling back to www.baidu.com.
 * */
fun canReachInternet(): Boolean {
    var reachInternet = false
    // Only DNS resolution is tested; no connection is opened. A lookup that throws, such as
    // UnknownHostException, leaves the flag false and moves on to the next host.
    try {
        reachInternet = AdHelper.isNotEmpty(InetAddress.getAllByName("www.google.com"))
    } catch (ignored: Exception) {
    }
    if (reachInternet) return true

    reachInternet = false
    try {
        reachInternet = AdHelper.isNotEmpty(InetAddress.getAllByName("www.baidu.com"))
    } catch (ignored: Exception) {
    }
    if (reachInternet) return true

    return false
}

@Volatile private var googleCall: Call? = null
@Volatile private var baiduCall: Call? = null
@Volatile private var facebookCall: Call? = null
@Volatile private var taobaoCall: Call? = null
@Volatile private var cancelled = false

// Requests the url within the timeout; false on failure or timeout
suspend fun callUrl(client: OkHttpClient, url: String, timeOut: Long): Boolean {
    val call = client.newCall(Request.Builder().url(url).get().build())
    // The OkHttp call timeout uses the same millisecond budget as withTimeout, so the blocking
    // execute is bounded on its own as well.
    call.timeout().timeout(timeOut, TimeUnit.MILLISECONDS)
    return try {
        withTimeout(timeOut) {
            // This short delay is a suspension point, so a coroutine that is already cancelled or
            // timed out stops here before any request goes out.
            delay(10)
            val response = try {
                if (!call.isCanceled) {
                    // FirebasePerfOkHttpClient.execute runs the request synchronously while
                    // recording it. Any exception becomes a null response and therefore false.
                    FirebasePerfOkHttpClient.execute(call)
                } else null
            } catch (e: Throwable) {
                null
            }
            // use closes the response body after reading the status; only a 2xx status counts as
            // reachable.
            response?.use { it.isSuccessful } ?: false
        }
    } catch (e: Throwable) {
        // Reached when withTimeout expires with a TimeoutCancellationException; cancelling the
        // call aborts a request still blocked in execute.
        call.cancel()
        false
    }
}
/**
 * Probes google, the app's own ping endpoint and baidu in parallel on Dispatchers.IO, and returns
 * true if any of them answers 2xx. Results are awaited in that order, so a later host is only
 * consulted when the earlier ones failed. withContext still waits for all three children before
 * returning, so the whole call takes up to about timeOut ms. Example: with timeOut 3000, google
 * failing and baidu succeeding, it returns true after at most roughly three seconds.
 */
suspend fun scanNetworkResult(timeOut :Long):Boolean{
    var result:Boolean
    withContext(Dispatchers.IO){
        val client = HttpClientHolder.getClient()
        // Google
        val deferredGoogle= async { callUrl(client, "https://www.google.com",timeOut) }
        // The app's own server, where the api.base.url setting points it.
        val deferredBase = async { callUrl(client, (System.getProperty(PhoneCleanerApi.BASE_URL_PROPERTY) ?: PhoneCleanerApi.BASE_URL) + "sys/ping",timeOut) }
        val deferredBaidu = async { callUrl(client, "https://www.baidu.com",timeOut) }
        val okGoogle = deferredGoogle.await()
        if (okGoogle) {
            result = true
        } else {
            val okBase = deferredBase.await()
            if (okBase) {
                result = true
            } else {
                val okBaidu = deferredBaidu.await()
                if (okBaidu) {
                    result = true
                } else {
                    result = false
                }
            }
        }
    }
    val spend = System.currentTimeMillis()
    return result
}

fun getConnectedFrequency(context: Context): Int {
    // The application's WifiManager, as WifiHelper takes it (an activity's one would leak it).
    val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    // connectionInfo reports the SSID wrapped in double quotes. The first and last characters are
    // cut before comparing with the unquoted ScanResult.SSID, and both comparisons ignore case.
    val info = wifiManager.connectionInfo
    val results = wifiManager.scanResults
    for (result in results) {
        if (result.BSSID.equals(info.getBSSID(), true) &&
            result.SSID.equals(info.ssid.substring(1, info.ssid.length - 1), true)) {
            return result.frequency
        }
    }
    // Returns -1 when no cached scan result matches both the connected BSSID and SSID, which
    // includes an empty scan list.
    return -1
}

/**
 * Builds one FlowApp2Info per installed non-system app, skipping packages in
 * KnownAppLists.cleanerPackages. Each entry carries the traffic that AdUtil.getAppFlow reports for
 * the app's uid since one day ago; integer is passed through unchanged. A null context falls back
 * to the application context.
 */
fun getFlowApps(context: Context?, integer: Int?): ArrayList<FlowApp2Info> {
    var tmpContext = context
    if (tmpContext == null) {
        tmpContext = AppContext.getInstance().getContext()
    }
    val result = ArrayList<FlowApp2Info>()
    val packageManager = tmpContext!!.packageManager
    val endCalendar = System.currentTimeMillis()
    // The window starts exactly one day (86,400,000 ms) before now.
    val startCalendar = endCalendar - TimeUnit.DAYS.toMillis(1)

    val infoList = AppUtils.getInstalledPackageList(tmpContext)

    for (packageInfo in infoList) {
        val appName: String = packageInfo.applicationInfo.loadLabel(packageManager).toString()
        if (KnownAppLists.cleanerPackages.contains(packageInfo.packageName)) {
            continue
        }

        if (!AppUtils.isSystemApp(packageInfo.applicationInfo)) {
            var drawable: Drawable? = null
            // The icon comes from AppUtils first and falls back to the package manager. A failure
            // is printed and leaves the icon null, without dropping the app.
            try {
                drawable = AppUtils.getAppIcon(packageInfo.applicationInfo.packageName)
                if (drawable == null) {
                    drawable = packageInfo.applicationInfo.loadIcon(packageManager)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            val flowApp2Info = FlowApp2Info(
                appName,
                drawable,
                "type_flow_app_day",
                packageInfo.applicationInfo.uid
            )
            flowApp2Info.flow = AdUtil.getAppFlow(tmpContext, integer, packageInfo.applicationInfo.uid, startCalendar)
            flowApp2Info.packageName = packageInfo.packageName
            flowApp2Info.type = 0
            result.add(flowApp2Info)
        }

    }
    if (result.size > 1) {
        // Negating both flows orders the list by descending traffic. For example, flows 10 and 50
        // compare as -10 and -50, so the 50 entry comes first.
        result.sortWith(Comparator { o1, o2 -> (-o1.flow).compareTo(-o2.flow) })
    }
    return result
}
/**
 * Once cancelChecks has set the flag, the result is dropped instead of delivered.
 */
private fun notifyResultIfActive(listener: StatusListener?, online: Boolean) {
    if (!cancelled) {
        listener?.onStatusChanged(online)
    }
}

/**
 * An error is reported to the listener as offline, unless the check has been cancelled.
 */
private fun notifyErrorIfActive(listener: StatusListener?, throwable: Throwable) {
    if (!cancelled) {
        listener?.onStatusChanged(false)
    }
    throwable.message
}

/**
 * Runs the four-host HTTP chain on the io scheduler and passes its single result to listener on
 * the main thread. The cancelled flag is cleared before subscribing, so a cancelChecks left over
 * from an earlier check does not suppress this one. A cancelChecks made during this check does
 * suppress the delivery.
 */
fun checkInternetWithCallback(context: Context?, singleTransformer: BaseView<*>?, listener: StatusListener?) {
    var tempContext = context
    if (tempContext == null) {
        tempContext = AppContext.getInstance().getContext()
    }
    cancelled = false
    Observable.create(ObservableOnSubscribe<Boolean> { subscriber ->
        emitInternetReachability(subscriber)
    }).also { flowable ->
        when {
            singleTransformer != null -> flowable.compose(singleTransformer.bindToLifecycle<Boolean>())
            tempContext is BaseActivity -> flowable.compose(tempContext.bindToLifecycle<Boolean>())
            (tempContext as Any?) is BaseDialog -> flowable.compose((tempContext as Any as BaseDialog).bindToLifecycle<Boolean>())
            (tempContext as Any?) is BaseFragment -> flowable.compose((tempContext as Any as BaseFragment).bindToLifecycle<Boolean>())
        }
    }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ online -> notifyResultIfActive(listener, online) }, { throwable -> notifyErrorIfActive(listener, throwable) })
}

/**
 * Tries google, baidu, facebook, then taobao, one blocking GET at a time, and emits true as soon
 * as a host answers 2xx. Each call is stored in its shared field before executing, so cancelChecks
 * on another thread can cancel the request in flight. After each of the first three hosts, a set
 * cancelled flag ends the chain by emitting the current value. The taobao result is emitted
 * whether or not the flag is set.
 */
private fun emitInternetReachability(subscriber: ObservableEmitter<Boolean>) {
    val client = HttpClientHolder.getClient()
    // Google
    var online = false
    var request = Request.Builder().url("https://www.google.com").get().build()
    var call = client.newCall(request)
    googleCall = call
    // A request error or a cancelled call is swallowed, which leaves online false and moves on to
    // the next host.
    try {
        if (!call.isCanceled) {
            val resp = FirebasePerfOkHttpClient.execute(call)
            online = resp?.use { it.isSuccessful } ?: false
        }
    } catch (ignored: Exception) {
    }
    // Checked after the request returns, so a cancellation that arrived during execute stops any
    // further hosts.
    if (cancelled) {
        subscriber.onNext(online)
        return
    }
    if (online) {
        subscriber.onNext(true)
        return
    }
    // Baidu
    request = Request.Builder().url("https://www.baidu.com").get().build()
    call = client.newCall(request)
    baiduCall = call
    try {
        if (!call.isCanceled) {
            val resp = FirebasePerfOkHttpClient.execute(call)
            online = resp?.use { it.isSuccessful } ?: false
        }
    } catch (ignored: Exception) {
    }
    if (cancelled) {
        subscriber.onNext(online)
        return
    }
    if (online) {
        subscriber.onNext(true)
        return
    }
    // Facebook
    request = Request.Builder().url("https://www.facebook.com").get().build()
    call = client.newCall(request)
    facebookCall = call
    try {
        if (!call.isCanceled) {
            val resp = FirebasePerfOkHttpClient.execute(call)
            online = resp?.use { it.isSuccessful } ?: false
        }
    } catch (ignored: Exception) {
    }
    if (cancelled) {
        subscriber.onNext(online)
        return
    }
    if (online) {
        subscriber.onNext(true)
        return
    }
    // Taobao
    request = Request.Builder().url("https://www.taobao.com").get().build()
    call = client.newCall(request)
    var responedFinal: Response? = null
    taobaoCall = call
    try {
        if (!call.isCanceled) {
        responedFinal = FirebasePerfOkHttpClient.execute(call)
            }
    } catch (ignored: Exception) {
    }

    // The final response is closed here; a failed or skipped request emits false.
    online = responedFinal?.use { it.isSuccessful } ?: false
    subscriber.onNext(online)
}
/**
 * Runs the same four-host chain as emitInternetReachability, but on the calling thread, and
 * returns the result directly. It blocks the caller for up to four sequential requests, so it
 * belongs on a background thread.
 */
fun checkInternetBlocking(): Boolean {
    cancelled = false
    val client = HttpClientHolder.getClient()
    // Google
    var online = false
    var request = Request.Builder().url("https://www.google.com").get().build()
    var call = client.newCall(request)
    googleCall = call
    try {
        if (!call.isCanceled) {
            val resp = FirebasePerfOkHttpClient.execute(call)
            online = resp?.use { it.isSuccessful } ?: false
        }
    } catch (_: Exception) {}
    // Cleared at the start as checkInternetWithCallback does, so only a cancelChecks during this
    // check skips the remaining hosts.
    if (cancelled) return online
    if (online) return true

    // Baidu
    request = Request.Builder().url("https://www.baidu.com").get().build()
    call = client.newCall(request)
    baiduCall = call
    try {
        if (!call.isCanceled) {
            val resp = FirebasePerfOkHttpClient.execute(call)
            online = resp?.use { it.isSuccessful } ?: false
        }
    } catch (_: Exception) {}
    if (cancelled) return online
    if (online) return true

    // Facebook
    request = Request.Builder().url("https://www.facebook.com").get().build()
    call = client.newCall(request)
    facebookCall = call
    try {
        if (!call.isCanceled) {
            val resp = FirebasePerfOkHttpClient.execute(call)
            online = resp?.use { it.isSuccessful } ?: false
        }
    } catch (_: Exception) {}
    if (cancelled) return online
    if (online) return true

    // Taobao
    request = Request.Builder().url("https://www.taobao.com").get().build()
    call = client.newCall(request)
    taobaoCall = call
    var respFinal: Response? = null
    try {
        if (!call.isCanceled) {
            respFinal = FirebasePerfOkHttpClient.execute(call)
        }
    } catch (_: Exception) {}
    // The taobao answer decides the result once the first three hosts have failed.
    return respFinal?.use { it.isSuccessful } ?: false
}

/**
 * Suspends until checkInternet reports, then resumes with that status. The context passed is null,
 * so only singleTransformer or the application context is consulted.
 */
suspend fun checkInternetAwait(singleTransformer: BaseView<*>?): Boolean = suspendCancellableCoroutine { cont ->
    checkInternet(null, singleTransformer, object : StatusCallback {
        override fun onStatusChanged(status: Boolean) {
            cont.resume(status)
        }
    })
}

/**
 * Sets the flag before cancelling, so a probe that finishes after its call is cancelled still sees
 * the flag and stops the chain. The flag is cleared again when a check starts.
 */
fun cancelChecks() {
    cancelled = true
    // Each field holds the latest call for its host, possibly one from an earlier check. Calls
    // already cancelled are skipped, and hosts never tried still hold null and are ignored.
    val canG = googleCall?.isCanceled ?: false
    if (!canG) googleCall?.cancel()
    val canB = baiduCall?.isCanceled ?: false
    if (!canB) baiduCall?.cancel()
    val canF = facebookCall?.isCanceled ?: false
    if (!canF) facebookCall?.cancel()
    val canT = taobaoCall?.isCanceled ?: false
    if (!canT) taobaoCall?.cancel()
}
fun getNullString():String?{
    return null
}
/**
 * Rates interference for the current connection using its unquoted SSID, BSSID and primary
 * frequency. Any exception, such as the null BSSID that WifiInfo reports when no network is
 * connected, is printed and yields -1.
 */
fun getCurrentInterference(context: Context):Int{
    val  interference =  try {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = wifiManager.connectionInfo
        val ssid = info.ssid.substring(1, info.ssid.length - 1)
        val bssid = info.bssid
        val freq = info.frequency
        getInterferenceLevel(context,ssid,bssid,freq)
    } catch (e:Exception) {
        e.printStackTrace()
        -1
    }
    return interference
}
//获得2.4G 5G 频率转通道
fun frequencyToChannel(frequency:Int):Int{
    /*{start frequency, end frequency, channel base}*/
    /*2.4Ghz, channels 1 - 13 with a frequency difference of 5Mhz*/
    /*2.4Ga, channel 14 with a frequency difference of 12Mhz*/
    /*5.0Ghz, channels 7 and above with a frequency difference of 5Mhz*/
    /*from 4.9 to 5Ghz, channels of the 183 type with a frequency difference of 5Mhz*/

    if (frequency == 2484) {
        return 14
    }
    // Stays -1 when the frequency falls in none of the ranges. The ranges do not overlap, so at
    // most one row matches, and integer division maps each 5 MHz step to one channel. For example,
    // 2437 gives (2437-2412)/5+1 = 6, 5180 gives (5180-5035)/5+7 = 36, and 4920 gives
    // (4920-4915)/5+183 = 184.
    var channel = -1
    val channelFrequencies = arrayOf(
        intArrayOf(2412, 2472, 1),
        intArrayOf(5035, 5825, 7),
        intArrayOf(4915, 4980, 183)
    )

    for (frequencies in channelFrequencies) {
        if (frequencies[0] <= frequency && frequency <= frequencies[1]) {
            channel = (frequency - frequencies[0]) / 5 + frequencies[2]
        }
    }
    return channel
}
// Maps a ScanResult channel width constant to its width in MHz
private fun getChannelWidth(channelWidth:Int):Int{
    // Any other value, including the -1 passed when no scan result matched, is treated as 20 MHz.
    return when (channelWidth) {
        ScanResult.CHANNEL_WIDTH_20MHZ -> 20
        ScanResult.CHANNEL_WIDTH_40MHZ -> 40
        ScanResult.CHANNEL_WIDTH_80MHZ -> 80
        ScanResult.CHANNEL_WIDTH_160MHZ, ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ -> 160
        else -> 20
    }
}
// Get channel scope
fun getChannelScope(channelWidth: Int, frequency: Int): IntArray {
    // For example, an 80 MHz width centred on 5210 gives [5170, 5250].
    val width = getChannelWidth(channelWidth)
    return intArrayOf(frequency - width / 2, frequency + width / 2)
}
/**
 * A channel wider than 20 MHz is centred on centerFreq0, the centre of the whole bonded block,
 * rather than on its primary frequency. A 20 MHz channel, or an unset centerFreq0, falls back to
 * frequency.
 */
private fun centreOf(scanResult: ScanResult): Int =
    if (scanResult.channelWidth != ScanResult.CHANNEL_WIDTH_20MHZ && scanResult.centerFreq0 > 0) scanResult.centerFreq0 else scanResult.frequency
/**
 * Finds the connected access point in the cached scan results to learn its width and centre,
 * defaulting to 20 MHz around frequency. It then counts the scan results whose primary frequency
 * equals frequency or lies inside that range, which includes the access point itself when it is
 * listed. For each one it sums the MHz of overlap. Returns 0, 1 or 2, where higher means more
 * interference.
 */
fun getInterferenceLevel(
    context: Context,
    ssid: String,
    bssid: String,
    frequency: Int
): Int {
    val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager

    val scanResults = wifiManager.scanResults

    // Get channel width
    var cWidth = -1
    var centre = frequency
    // When several entries match, the last one wins.
    for (scanResult in scanResults) {
        if (scanResult.BSSID.equals(bssid, true) && scanResult.SSID.equals(ssid, true)) {
            cWidth = scanResult.channelWidth
            centre = centreOf(scanResult)
        }
    }
    val width = getChannelWidth(cWidth)
    // Get channel scope
    val scope = getChannelScope(cWidth, centre)
    val frequencyToChannelCases = frequencyToChannel(frequency)
    var totalOverlap = 0

    var interference = 0

    for (scanResult in scanResults) {
        if (scanResult.frequency == frequency) {
            interference++
            val channelWidth = getChannelWidth(scanResult.channelWidth)
            // A network on the same primary frequency adds the smaller of the two widths; for
            // example, a 20 MHz neighbour against an 80 MHz channel adds 20.
            totalOverlap += if (channelWidth < width) channelWidth else width
        } else if (scope[0] <= scanResult.frequency && scanResult.frequency <= scope[1]) {
            interference++
            // Handling bandwidth scenarios
            val scopeScanResult = getChannelScope(scanResult.channelWidth, centreOf(scanResult))
            val overlapStart = scope[0].coerceAtLeast(scopeScanResult[0])
            val overlapEnd = scope[1].coerceAtMost(scopeScanResult[1])
            val channelWidth: Int = if (scope[1] >= scopeScanResult[0] && scopeScanResult[1] >= scope[0]) {
                overlapEnd - overlapStart
            } else {
                0
            }
            totalOverlap += channelWidth
        }
    }
    // Interference channels <=3, channel conditions is good
    if (interference <= 3) {
        return 0
    }
    // interference score , the larger the score, the more it means that the channel interference
    val score = totalOverlap.toDouble() / width
    if (score <= 4) {
        return 0
    }
    if (score <= 10) {
        return 1
    }
    return 2
}
