package com.cylerix.android.wifi.util

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.provider.Settings
import android.telephony.TelephonyManager
import com.pelrivik.android.base.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.InetAddress

/**
 * Network checks and repairs of the network manager: connection, DHCP, DNS, hosts and proxy
 * checks, the airplane-mode switch and the LAN device scan.
 */
object NetworkRepairUtils {

    data class ScannedDevice(val ip: String, val mac: String)

    private val scannedDevices = mutableListOf<ScannedDevice>()

    private fun context(): Context = AppContext.getInstance().context

    private fun connectivity(): ConnectivityManager? =
        context().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    private fun wifiManager(): WifiManager? =
        context().applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager

    private fun hasTransport(transport: Int): Boolean {
        val cm = connectivity() ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasTransport(transport)
    }

    @JvmStatic
    fun isWifiOk(): Boolean = (wifiManager()?.isWifiEnabled ?: false) && hasTransport(NetworkCapabilities.TRANSPORT_WIFI)

    @JvmStatic
    fun isMobileDataOn(): Boolean {
        val tm = context().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return try {
            tm?.isDataEnabled ?: false
        } catch (e: SecurityException) {
            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        }
    }

    /** DHCP gave this device an address and a gateway. */
    @JvmStatic
    fun isDhcpOk(): Boolean {
        val dhcp = wifiManager()?.dhcpInfo ?: return false
        return dhcp.ipAddress != 0 && dhcp.gateway != 0
    }

    /** The hosts file maps no name other than localhost. */
    @JvmStatic
    fun isHostsOk(): Boolean {
        val file = File("/system/etc/hosts")
        if (!file.exists()) return true
        return try {
            file.readLines().map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.all { line ->
                val parts = line.split(Regex("\\s+"))
                parts.drop(1).all { it == "localhost" || it == "ip6-localhost" }
            }
        } catch (e: Exception) {
            false
        }
    }

    /** The proxy the active network or the system uses, as host:port; null when none. */
    @JvmStatic
    fun getProxy(): String? {
        val proxy = try {
            connectivity()?.defaultProxy
        } catch (e: Exception) {
            null
        }
        if (proxy != null && !proxy.host.isNullOrEmpty()) return proxy.host + ":" + proxy.port
        val host = System.getProperty("http.proxyHost")
        if (host.isNullOrEmpty()) return null
        return host + ":" + (System.getProperty("http.proxyPort") ?: "80")
    }

    @JvmStatic
    fun isInternetOk(): Boolean = checkInternetBlocking()

    @JvmStatic
    fun isDnsOk(): Boolean = canReachInternet()

    /** Switches airplane mode; false when the app may not write the setting. */
    @JvmStatic
    fun setAirplaneMode(on: Boolean): Boolean {
        val ctx = context()
        return try {
            Settings.Global.putInt(ctx.contentResolver, Settings.Global.AIRPLANE_MODE_ON, if (on) 1 else 0)
            ctx.sendBroadcast(Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on))
            Settings.Global.getInt(ctx.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) == (if (on) 1 else 0)
        } catch (e: Exception) {
            false
        }
    }

    /** The channel width constant of the connected network's scan result, -1 when unknown. */
    @JvmStatic
    fun getChannelWidth(): Int {
        val wm = wifiManager() ?: return -1
        val bssid = wm.connectionInfo?.bssid ?: return -1
        return try {
            wm.scanResults?.lastOrNull { bssid.equals(it.BSSID, true) }?.channelWidth ?: -1
        } catch (e: SecurityException) {
            -1
        }
    }

    /** Refreshes the connection state before the Wi-Fi checks read it. */
    @JvmStatic
    fun checkNetwork() {
        try {
            wifiManager()?.startScan()
        } catch (e: Exception) {
        }
    }

    /** Pings every host of the subnet and keeps the ones that answered. */
    @JvmStatic
    fun scanDevices() {
        val scanner = LanHostScanner()
        scanner.startScan()
        while (!scanner.isScanFinished()) {
            Thread.sleep(200)
        }
        synchronized(scannedDevices) {
            scannedDevices.clear()
            scannedDevices.addAll(LanHostScanner.getPingResults())
        }
    }

    @JvmStatic
    fun scanLinkDevices() = scanDevices()

    @JvmStatic
    fun getScannedDevices(): List<ScannedDevice> = synchronized(scannedDevices) { scannedDevices.toList() }

    @JvmStatic
    fun getConnectedDeviceCount(): Int = synchronized(scannedDevices) { scannedDevices.size }
}

/** Any of the probe hosts answers within the time. */
suspend fun isNetworkAvailable(timeOut: Long): Boolean = scanNetworkResult(timeOut)

/** The Wi-Fi has a DNS server and names resolve through it. */
suspend fun isWifiDnsOk(context: Context): Boolean = withContext(Dispatchers.IO) {
    val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
    (wm?.dhcpInfo?.dns1 ?: 0) != 0 && canReachInternet()
}

/** A public name does not resolve to a local or private address (a hijacked DNS does that). */
fun checkDnsSafe(host: String?): Boolean {
    return try {
        InetAddress.getAllByName(host ?: "www.google.com").none {
            it.isLoopbackAddress || it.isSiteLocalAddress || it.isAnyLocalAddress || it.isLinkLocalAddress
        }
    } catch (e: Exception) {
        true
    }
}
