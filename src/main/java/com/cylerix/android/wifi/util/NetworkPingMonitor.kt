/*
 * Repeatedly tests whether a target host can be reached and reports either the mean TCP connect
 * time or an error to a PingListener. The constructor starts a "ping" HandlerThread with a
 * PingHandler on its looper. Each message 0 handled while running clears the address history, runs
 * runPingCycle, and posts the next message after pingIntervalMs. A cycle checks network
 * availability through ConnectivityManager, resolves targetHost with resolveHost, records the
 * first address, and calls measureConnect on it. stop ends the loop by clearing running. release
 * removes pending messages, quits the looper and drops the listener, manager and history.
 */
package com.cylerix.android.wifi.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class NetworkPingMonitor(context: Context?, pingListener: PingListener?) {
    /**
     * Cleared at the start of each cycle and given at most one entry per cycle, so index 0 always
     * belongs to the current resolution.
     */
    private var addressHistory: MutableList<String>? = null
    private var connectivityManager: ConnectivityManager? = null
    private var listener: PingListener?

    @Volatile
    private var running: Boolean = true
    /**
     * The last availability reading, reused when ActionThrottle reports a recent trigger.
     */
    private var networkAvailable = false
    private var pingIntervalMs = 3000
    /**
     * Connect timeout per attempt. Each timeout adds 4000 ms and nothing here lowers it, so it
     * grows across cycles: 6000, then 10000, then 14000.
     */
    private var timeoutMs = 6000
    /**
     * One slot per connect attempt: a positive value is milliseconds, -1 a timeout, -2 another I/O
     * error, -3 any other throwable.
     */
    private val rttSamples = LongArray(4)
    /**
     * An empty host makes runPingCycle return at once; a failed measurement sets it empty.
     */
    private var targetHost: String? = ""
    private var pingHandler: Handler? = null
    private var pingThread: HandlerThread? = null
    private var mAddress: Array<InetAddress>? = null

    init {
        addressHistory = ArrayList()
        // A missing context or service throws here, so the manager is never left unset by the
        // constructor.
        val systemService = context?.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) ?: throw NullPointerException("null cannot be cast to non-null type android.net.ConnectivityManager")
        connectivityManager = systemService as ConnectivityManager
        listener = pingListener
        // If memory runs out, the error is swallowed and pingHandler stays null, so stop and the
        // reposts do nothing.
        try {
            pingThread = HandlerThread("ping")
            pingThread!!.start()
            pingThread?.looper?.let { looper ->
                pingHandler = PingHandler(looper, this)
            }
        } catch (th: OutOfMemoryError) {
        }
    }

    /**
     * Once running is false, any queued or delayed message 0 returns early in handleMessage
     * without reposting, which ends the loop.
     */
    fun stop() {
        running = false
        pingHandler?.sendEmptyMessage(0)
    }

    fun isRunning(): Boolean {
        return running
    }

    // Resolves the host; "remoteInet" holds the addresses, "useTime" the lookup time in ms as text
    private fun resolveHost(host: String): Map<String?, Any?> {
        var address: Array<InetAddress>? = null
        var useTime: String? = null
        var startTime: Long = 0
        val hashMap = HashMap<String?, Any?>()
        try {
            startTime = System.currentTimeMillis()
            // Blocks the ping thread until DNS answers or fails.
            address = InetAddress.getAllByName(host)
            if (address != null) {
                useTime = (System.currentTimeMillis() - startTime).toString()
            }
            hashMap["remoteInet"] = address
            hashMap["useTime"] = useTime
        } catch (e: UnknownHostException) {
            putDataWithUseTime(startTime, e, hashMap)
        } catch (e: Exception) {
            e.printStackTrace()
            hashMap["remoteInet"] = address
            hashMap["useTime"] = useTime
        } catch (th: Throwable) {
            hashMap["remoteInet"] = address
            hashMap["useTime"] = useTime
            throw th
        }
        return hashMap
    }

    private fun putDataWithUseTime(startTime: Long, exception: Exception, data: HashMap<String?, Any?>) {
        val useTime = (System.currentTimeMillis() - startTime).toString()
        exception.printStackTrace()
        data["remoteInet"] = null
        data["useTime"] = useTime
    }

    /**
     * Locks on the class object, so release calls on any instances run one at a time. Messages are
     * removed before the looper quits, so no further cycle runs afterwards.
     */
    fun release() {
        synchronized(NetworkPingMonitor::class.java) {
            try {
                running = true
                connectivityManager = null
                pingHandler?.removeMessages(0)
                try {
                    pingHandler?.removeCallbacksAndMessages(null)
                } catch (e: Throwable) {
                }
                pingThread?.looper?.quitSafely()
                pingThread = null
                pingHandler = null
                listener = null
                addressHistory?.clear()
                addressHistory = null
                connectivityManager = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Connects four times to port 80; two consecutive failures of the same kind end the measurement
    private fun measureConnect(inetAddress: InetAddress?, host: String?): Boolean {
        // Trace: samples 35, -1, -1 stop at the third attempt with failResult -1, and timeoutMs
        // has grown by 8000. Samples -2, 40, -2, 50 never repeat a failure, so the result is
        // success and the reported mean is (40+50)/2 = 45.
        if (inetAddress != null && host != null) {
            val socketAddress = InetSocketAddress(inetAddress, 80)
            var failResult = 0
            var i = 0
            while (true) {
                // Completing four attempts counts as success even if some of them failed; success
                // therefore means all four slots were written by this call.
                if (i >= 4) {
                    failResult = 0
                    break
                }
                // A fresh socket for each attempt, so each sample times a full connection setup.
                val socket = Socket()
                try {
                    val start = System.currentTimeMillis()
                    socket.connect(socketAddress, timeoutMs)
                    rttSamples[i] = System.currentTimeMillis() - start
                } catch (e: SocketTimeoutException) {
                    rttSamples[i] = -1
                    e.printStackTrace()
                } catch (e: IOException) {
                    rttSamples[i] = -2
                    e.printStackTrace()
                } catch (th: Throwable) {
                    rttSamples[i] = -3
                    th.printStackTrace()
                } finally {
                    try {
                        socket.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Only a failure equal to the previous attempt's stops the loop; alternating
                // failures such as -1 and -2 keep it going.
                when (rttSamples[i]) {
                    -3L -> if (i > 0 && rttSamples[i - 1] == -3L) {
                        failResult = -3
                        break
                    }
                    -2L -> if (i > 0 && rttSamples[i - 1] == -2L) {
                        failResult = -2
                        break
                    }
                    -1L -> {
                        timeoutMs += 4000
                        if (i > 0 && rttSamples[i - 1] == -1L) {
                            failResult = -1
                            break
                        }
                    }
                }
                i++
            }
            val isSuccess: Boolean = when (failResult) {
                -3, -2, -1 -> false
                else -> true
            }
            // Failed and zero-millisecond samples are left out; if none is positive, no latency is
            // reported but true is still returned.
            if (isSuccess) {
                var totalRtt: Long = 0
                var validCount = 0
                for (j in 0 until 4) {
                    if (rttSamples[j] > 0) {
                        totalRtt += rttSamples[j]
                        validCount++
                    }
                }
                if (validCount > 0) {
                    listener?.onLatency(totalRtt / validCount)
                }
            }
            return isSuccess
        }
        return false
    }

    /**
     * Runs on the ping thread, handles only what 0, and posts the next message itself.
     */
    class PingHandler(looper: Looper, private val monitor: NetworkPingMonitor) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            if (!monitor.isRunning()) {
                return
            }
            if (msg.what == 0) {
                val history = getAddressHistory(monitor)
                if (history != null) {
                    history.clear()
                    runPingCycle(monitor)
                }
                try {
                    // The delay starts after the cycle ends, so a slow lookup or connect stretches
                    // the period.
                    getPingHandler(monitor)?.sendEmptyMessageDelayed(0, getPingInterval(monitor).toLong())
                } catch (e: Throwable) {
                }
            }
        }
    }

    /**
     * Both callbacks are invoked on the ping thread.
     */
    interface PingListener {
        fun onError()
        fun onLatency(avgRtt: Long)
    }

    companion object {
        fun getAddressHistory(monitor: NetworkPingMonitor): MutableList<String>? {
            return monitor.addressHistory
        }

        fun getPingInterval(monitor: NetworkPingMonitor): Int {
            return monitor.pingIntervalMs
        }

        fun getPingHandler(monitor: NetworkPingMonitor): Handler? {
            return monitor.pingHandler
        }

        /**
         * Runs on the ping thread.
         */
        fun runPingCycle(monitor: NetworkPingMonitor) {
            var isAvailable = true
            val host = monitor.targetHost
            if (host.isNullOrEmpty()) {
                return
            }
            // In the throttle window the manager is not queried, and the previous networkAvailable
            // value decides.
            if (!ActionThrottle.isRecentlyTriggered()) {
                val connManager = monitor.connectivityManager
                if (connManager == null) {
                    isAvailable = false
                } else {
                    try {
                        val networkInfo = connManager.activeNetworkInfo
                        // A null activeNetworkInfo counts as unavailable; if the query throws, the
                        // previous value is kept.
                        monitor.networkAvailable = networkInfo != null && networkInfo.isAvailable
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (th: OutOfMemoryError) {
                        th.printStackTrace()
                    }
                    isAvailable = monitor.networkAvailable
                }
            } else {
                isAvailable = monitor.networkAvailable
            }
            if (isAvailable) {
                var useTime: String? = null
                try {
                    val resultMap = monitor.resolveHost(host)
                    @Suppress("UNCHECKED_CAST")
                    useTime = resultMap["useTime"] as String?
                    @Suppress("UNCHECKED_CAST")
                    monitor.mAddress = resultMap["remoteInet"] as Array<InetAddress>?

                    val addresses = monitor.mAddress
                    // Retries only a failed lookup that took over 10000 ms. A failure after 12000
                    // ms gets a second lookup; a failure after 300 ms, or one with no time, does
                    // not.
                    if (addresses == null || monitor.addressHistory == null || addresses.isEmpty()) {
                        // A slow lookup is retried once
                        val timeVal = if (useTime != null) useTime.toInt() else 0
                        if (timeVal > 10000) {
                            val retryMap = monitor.resolveHost(host)
                            monitor.mAddress = retryMap["remoteInet"] as Array<InetAddress>?
                            val retryAddresses = monitor.mAddress
                            if (retryAddresses != null && monitor.addressHistory != null && retryAddresses.isNotEmpty()) {
                                recordAddress(monitor, retryAddresses)
                            }
                        }
                    } else {
                        recordAddress(monitor, addresses)
                    }
                } catch (e: Exception) {
                } catch (th: OutOfMemoryError) {
                    th.printStackTrace()
                }

                // A measurement needs both resolved addresses and a recorded entry, so a failed
                // lookup ends the cycle with no callback.
                val addresses = monitor.mAddress
                if (addresses != null) {
                    val history = monitor.addressHistory
                    if (history != null && history.isNotEmpty() && addresses.isNotEmpty()) {
                        try {
                            val address = addresses[0]
                            val success = monitor.measureConnect(address, history[0])
                            when {
                                !success -> {
                                    // The first failure clears targetHost and stops the loop; the
                                    // extra message 0 is then dropped by handleMessage. Later
                                    // failures only call onError.
                                    if (monitor.targetHost != "") {
                                        monitor.targetHost = ""
                                        monitor.running = false
                                        monitor.pingHandler?.sendEmptyMessage(0)
                                        monitor.listener?.onError()
                                    } else {
                                        monitor.listener?.onError()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } else {
                // If the network is unavailable, the listener gets onError and the loop keeps
                // polling at each interval.
                monitor.running = true
                monitor.listener?.onError()
            }
        }

        /**
         * Records only the first address, and only when its text form is non-empty.
         */
        private fun recordAddress(monitor: NetworkPingMonitor, addresses: Array<InetAddress>) {
            val hostAddress = addresses[0].hostAddress ?: ""
            if (hostAddress.isNotEmpty()) {
                monitor.addressHistory?.add(addresses[0].hostAddress)
            }
        }
    }
}
