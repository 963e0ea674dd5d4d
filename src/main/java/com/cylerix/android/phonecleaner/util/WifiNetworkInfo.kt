/*
 * Reads the current Wi-Fi connection through WifiManager, taken from the given context or else the
 * app context. It reports whether the connected network matches a scan result with a chosen
 * capability string, and reads the SSID. The constructor caches connectionInfo once. getSsid and
 * getConnectionInfo refresh that cache, while isOpenNetwork uses whatever is cached. Exceptions
 * are caught and turn into false, an empty string or null.
 */
package com.cylerix.android.phonecleaner.util

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.pelrivik.android.base.AppContext

class WifiNetworkInfo {

    private var wifiManager: WifiManager? = null
    private var connectionInfo: WifiInfo? = null

    private val wifiCryption = arrayListOf<String>()

    private val securityAether = arrayListOf<String>()


     /**
      * A null context falls back to AppContext. If anything throws, wifiManager and connectionInfo
      * stay null, so later calls return their defaults.
      */
     constructor(context: Context?) {
         try {
             wifiManager = (context ?: AppContext.getInstance().context).run {
                 getSystemService(Context.WIFI_SERVICE)
             } as WifiManager

             connectionInfo = wifiManager?.connectionInfo

         } catch (e: SecurityException) {
             e.printStackTrace()
         } catch (e: Throwable) {
             e.printStackTrace()
         }
     }


    /**
     * 判断是否有风险
     */
    fun isOpenNetwork(): Boolean {
        var result = false
        // Uses connectionInfo from construction or the last refresh, and null gives false.
        val next = connectionInfo ?: return result
        val connectedWifi = next.ssid
        // An SSID of two characters or fewer, such as a bare pair of quotes, gives false.
        if (connectedWifi.isNullOrEmpty() || connectedWifi.length <= 2) return result

        var truePw = false
        // if is aether can't scan
        val scanResults = try {
            // Any exception while reading scan results, including a SecurityException, yields an
            // empty list, and the result is then false.
            wifiManager?.scanResults
        } catch (e: SecurityException) {
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: listOf()

        // 截取wifi名字
        val realConnectedWifi = if (connectedWifi.startsWith("") &&
            connectedWifi.endsWith("\"")
        ) connectedWifi.substring(1, connectedWifi.length - 1) else connectedWifi

        try {
            for (scanResult in scanResults) {
                // A match needs both the SSID and the BSSID, so a network with the same name on
                // another access point does not count.
                if (scanResult.SSID == realConnectedWifi && scanResult.BSSID == connectionInfo?.bssid && scanResult.capabilities != null) {
                    // 加密方式
                    val capabilities = scanResult.capabilities.trim()
                    when {
                        "" == capabilities -> {
                            // 无加密
                            truePw = true
                            break
                        }
                        "" == capabilities -> {
                            // 动态加密
                            truePw = true
                            break
                        }
                    }
                }
            }
        } catch (e: Throwable) {
        }
        // Stays false when no scan result matches or when the loop throws.
        result = truePw
        return result
    }

    fun getSsid(): String {
        var connectionWifi = ""
        try {
            // Refreshes the cached connection first, and if that throws, the previous value is
            // kept.
            connectionInfo = wifiManager?.connectionInfo
        } catch (e: Throwable) {
        }
        try {
            connectionWifi = connectionInfo?.ssid ?: ""
        } catch (e: Throwable) {
        }


        // Removes every double quote, not just the surrounding ones. Example: "\"Home\"" becomes
        // Home.
        return connectionWifi.replace("\"".toRegex(), "")
    }

     fun getConnectionInfo(): WifiInfo? {
         try {
             // This also updates the cache that isOpenNetwork reads.
             connectionInfo = wifiManager?.connectionInfo
         } catch (e: Throwable) {
         }

         return connectionInfo
     }

}
