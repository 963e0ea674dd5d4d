/*
 * Finds live hosts on the local IPv4 subnet by pinging every host number in parallel, and records
 * each host that replies together with its MAC address from the ARP table. startScan picks a
 * non-loopback IPv4 address, derives the subnet prefix, hands one ping task per host number to a
 * thread pool, then shuts the pool down without waiting. Each task runs the system ping command.
 * On exit code 0 it appends the host and its MAC to the companion's synchronized list, which
 * getPingResults returns. That list is shared by every instance and is cleared when a scan starts.
 */
package com.cylerix.android.wifi.util

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class LanHostScanner {
    private var localIp: String? = null
    private var subnetPrefix: String? = null
    private var executor: ThreadPoolExecutor? = null
    private var currentProcess: Process? = null
    private val runtime = Runtime.getRuntime()
    /**
     * Standard ping flags: -c 2 sends two echo requests and -w 10 gives up after ten seconds.
     */
    private val pingCommandPrefix = "ping -c 2 -w 10 "

    /**
     * Volatile so that isScanFinished, if called from another thread, sees the latest write.
     */
    @Volatile
    private var scanning: Boolean = false
    private var scanStartTime: Long = 0L

    /**
     * A scan counts as finished once the shut-down pool has run all its tasks, or when scanning is
     * false because no scan began or no subnet prefix was found.
     */
    fun isScanFinished(): Boolean {
        val scanExecutor = executor
        return (scanExecutor != null && scanExecutor.isTerminated) || !scanning
    }

    /**
     * Returns at once while an earlier scan's tasks are still running, so two scans never overlap.
     */
    fun startScan() {
        if (!isScanFinished()) {
            return
        }

        scanning = true
        scanStartTime = System.currentTimeMillis()

        // Results of the previous scan vanish as soon as a new scan starts.
        pingResults.clear()

        localIp = ""
        // localIp is overwritten for each qualifying address, so the last one enumerated across
        // all interfaces is used.
        try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (networkInterfaces.hasMoreElements()) {
                val networkInterface = networkInterfaces.nextElement()
                val inetAddresses = networkInterface.getInetAddresses()
                while (inetAddresses.hasMoreElements()) {
                    val ip = inetAddresses.nextElement()
                    if (!ip.isLoopbackAddress && ip is Inet4Address && ip.hostAddress.toString() != null) {
                        localIp = ip.hostAddress.toString()
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }

        val currentIP = localIp
        subnetPrefix = if (currentIP == "") null else currentIP?.substring(0, currentIP.lastIndexOf("") + 1)
        // Resets scanning so that isScanFinished reports true and a later call can retry.
        if (subnetPrefix.isNullOrEmpty()) {
            scanning = false
            return
        }
        // Core size 1, up to 255 threads and a one-slot queue. Once the slot is full, each new
        // task starts another thread, so almost all pings run at once. Idle extra threads end
        // after two seconds.
        executor = ThreadPoolExecutor(
            1,
            255,
            2000L,
            TimeUnit.MILLISECONDS,
            ArrayBlockingQueue(1)
        )
        // One ping task per host number of the subnet
        for (i in 1 until 255) {
            val runnable = Runnable { pingHost(i) }
            // If the pool refuses a task, the exception is printed and that host number is
            // skipped.
            try {
                executor?.execute(runnable)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // shutdown lets the submitted pings finish but accepts no new tasks; startScan returns
        // without waiting, so callers poll isScanFinished.
        executor?.shutdown()
        try {
            if (isScanFinished()) {
                pingResults.size
                (System.currentTimeMillis() - scanStartTime).toDouble()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on a pool thread. Exit code 0 from ping means a reply arrived. Any failure is
     * swallowed, so that host is simply missing from the results.
     */
    private fun pingHost(fromAddress: Int) {
        val cmd = pingCommandPrefix + subnetPrefix + fromAddress + ""
        val currentIP = subnetPrefix + fromAddress
        var process: Process? = null
        try {
            process = runtime.exec(cmd)
            // Each task overwrites this field, so it holds only the most recently started process.
            currentProcess = process
            val exit = process?.waitFor() ?: -1
            if (exit == 0) {
                val macAddress: String = lookupMacAddress(currentIP)
                pingResults.add(NetworkRepairUtils.ScannedDevice(currentIP, macAddress))
            }
        } catch (t: Throwable) {
        } finally {
            // Ends the ping process on every path, including when waitFor is interrupted.
            process?.destroy()
        }
    }

    companion object {
        /**
         * The synchronized wrapper guards the concurrent adds made from pool threads.
         */
        private val pingResults: MutableList<NetworkRepairUtils.ScannedDevice> =
            Collections.synchronizedList(ArrayList<NetworkRepairUtils.ScannedDevice>())

        /**
         * Returns the live list, not a copy; code that iterates it while a scan runs must
         * synchronize on the list itself.
         */
        fun getPingResults(): MutableList<NetworkRepairUtils.ScannedDevice> {
            return pingResults
        }

        // Reads the MAC address of the given IP from the ARP table
        @JvmStatic
        fun lookupMacAddress(ipAddress: String?): String {
            var result = ""
            // A null address, an unreadable ARP file or no matching line all leave result at its
            // initial value.
            val ip = ipAddress ?: return result
            try {
                val pattern = Pattern.compile(
                    String.format(
                        "",
                        ip.replace(".", "\\.")
                    )
                )
                // The kernel's ARP table has one entry per line; capture group 1 of the first
                // fully matching line becomes the result.
                val bufferedReader = BufferedReader(FileReader("/proc/net/arp"), 8192)
                while (true) {
                    val line = bufferedReader.readLine() ?: break
                    val matcher = pattern.matcher(line)
                    if (matcher.matches()) {
                        result = matcher.group(1)
                        break
                    }
                }
                bufferedReader.close()
            } catch (e: IOException) {
            }
            return result
        }
    }
}
