/*
 * Wraps the Android WifiManager and ConnectivityManager to read the current connection, scan, sort
 * results and join saved or new networks. The managers are fetched once at construction and then
 * used null-safely, so a failed init makes most calls return empty strings, false or fixed
 * defaults. scanNetworks runs filterScanResults, which stores open networks in essResults and
 * returns secured ones; in both lists saved networks are moved to the front. getConnectedWifiInfo
 * refreshes the cached wifiInfo that getBssid and isCurrentNetworkOpen read, and
 * isCurrentNetworkOpen uses whatever the last refresh left. connectNetwork reuses a saved
 * configuration when one exists, or builds one with buildConfiguration.
 */
package com.cylerix.android.wifi.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.LocationPermissionHelper
import com.pelrivik.android.base.utils.NetworkUtils

class WifiHelper() {
    private var wifiManager: WifiManager?=null
    private var connectivityManager: ConnectivityManager?= null
    /**
     * Cached connection info; getConnectedWifiInfo sets it to null unless the supplicant state is
     * COMPLETED, while initManagers and isKeyManagementSet store it unfiltered.
     */
    private var wifiInfo: WifiInfo?= null // 当前连接wifi信息
    /**
     * Holds the secured list from the last scanNetworks call, and stays null until that call.
     */
    private var scanResults: List<ScanResult>?=null
    /**
     * Holds the open networks from the last non-empty filterScanResults run.
     */
    private var essResults: MutableList<ScanResult>?= ArrayList()
    private var matchedResults: MutableList<ScanResult>?= ArrayList()

    init {
        initManagers()
    }

    /** Switches Wi-Fi on; from Android 10 through the system panel, which the user confirms. */
    fun enableWifi(activity: Activity?) {
        if (NetworkUtils.shouldOpenWifiPanel()) {
            NetworkUtils.openWifiPanel(activity, 101)
        } else {
            NetworkUtils.openWifi()
        }
    }

    /**
     * Above target SDK 28 this opens the Wi-Fi panel with request code 101 and does not request a
     * permission; otherwise it asks LocationPermissionHelper.
     */
    fun checkLocationPermission(activity: Activity?) {
        if (NetworkUtils.isTargetSdkAbove28()) {
            NetworkUtils.openWifiPanel(activity, 101)
        } else {
            LocationPermissionHelper.getInstance().request()
        }
    }

    /**
     * Because getConnectedWifiInfo clears the cache when the state is not COMPLETED, this returns
     * the text "NULL" while the device is not fully connected.
     */
    fun getBssid(): String {
        this.getConnectedWifiInfo()
        return wifiInfo?.bssid?:"NULL"
    }

    /**
     * Tries three sources in turn: WifiInfo.ssid, then the saved configuration with the same
     * networkId, then the active NetworkInfo extraInfo. Each is used only while the SSID is still
     * empty or the "<unknown ssid>" placeholder. Returns "" when there is no completed connection.
     */
    fun getSsid(): String {
        var ssid: String = ""
        val wifiInfo = getConnectedWifiInfo() ?: return ssid
        try {
            val wifiSSID = wifiInfo.ssid
            // All quote marks are removed, so "\"Home\"" becomes "Home".
            if (wifiSSID != null) ssid = wifiSSID.replace(Regex("\""), "")
        }catch (e:Throwable){}
        if (AdHelper.isTextEmpty(ssid) || "<unknown ssid>" == ssid){
            var netWorkInfo: NetworkInfo?= null
            try {
                val list = wifiManager?.configuredNetworks
                // A network id of -1 means no saved network, so the lookup is skipped and the
                // later fallback is used.
                if (wifiInfo.networkId != -1 && list!=null) for (config in list) if (config.networkId == wifiInfo.networkId) ssid = config.SSID.replace("\"", "")
            }catch (e: Throwable){

            }

            if (AdHelper.isTextEmpty(ssid) || "<unknown ssid>" == ssid){
                try {
                    if (connectivityManager!=null) netWorkInfo = connectivityManager!!.activeNetworkInfo
                    // A null extraInfo throws here, and the catch leaves ssid unchanged.
                    if (netWorkInfo!=null && netWorkInfo.isConnected) ssid = netWorkInfo.extraInfo.replace("\"","")
                }catch (e:Throwable){}
            }
        }
        return ssid
    }

    fun getDnsAddress(): String {
        val dhcp = wifiManager?.dhcpInfo
        return if (dhcp!=null) {
            val dns = dhcp.dns1
            val ip = dns ushr 8
            val ip2 = ip ushr 8
            "${dns and 0xFF}.${ip and 0xFF}.${ip2 and 0xFF}.${ip2 ushr 8 and 0xFF}"
        }else ""
    }

    fun getGatewayAddress(): String {
        val dhcp = wifiManager?.dhcpInfo
        return if (dhcp!=null) {
            val gateway = dhcp.gateway
            "${gateway and 0xFF}.${gateway shr 8 and 0xFF}.${gateway shr 16 and 0xFF}.${gateway shr 24 and 0xFF}"
        } else "192.168.43.1"
    }

    fun getEssResults(): List<ScanResult>? {
        return essResults
    }

    /**
     * Returns only secured networks, sorted strongest first, with saved ones moved ahead. As side
     * effects it refills essResults with open networks and matchedResults with saved ones.
     */
    fun filterScanResults(): MutableList<ScanResult> {
        val scanResults = try {
            this.wifiManager?.scanResults
        }catch (e: Exception) {
            null
        }
        val list = ArrayList<ScanResult>()
        if (scanResults.isNullOrEmpty()) return list
        // Dedupes by SSID and keeps the first entry in scan order, which is not necessarily the
        // strongest. Entries with an empty SSID are dropped.
        for (entity in scanResults) if (!AdHelper.isTextEmpty(entity.SSID) && list.all { it.SSID != entity.SSID }) list.add(entity)
        // When nothing is left, essResults and matchedResults keep their previous contents and an
        // empty list is returned.
        if (list.isNotEmpty()){
            if (essResults == null) essResults = ArrayList()
            else essResults!!.clear()
            val openResults = ArrayList<ScanResult>()
            val otherResults = ArrayList<ScanResult>()

            for (entity in list) {
                // Only these two exact capability strings count as open; any other string,
                // including the same flags in another order, counts as secured.
                if (entity.capabilities == "[ESS]" || entity.capabilities == "[WPS][ESS]") openResults.add(entity)
                else otherResults.add(entity)
            }

            // Sorts otherResults by signal level, strongest (least negative dBm) first; for each i the
            // swap runs against every j, which leaves the list in descending order.
            for (i in 0 until otherResults.size) {
                for (j in 0 until otherResults.size) {
                    if (otherResults[i].level > otherResults[j].level) {
                        val stronger = otherResults[i]
                        otherResults[i] = otherResults[j]
                        otherResults[j] = stronger
                    }
                }
            }

            if (matchedResults == null) matchedResults = ArrayList()
            else matchedResults!!.clear()
            // Each saved network is moved to index 0 in signal order, so saved ones end up
            // reversed ahead of the rest. For example, [A -40, B -50 saved, C -60 saved] becomes
            // [B, A, C] and then [C, B, A].
            list.clear()
            list.addAll(otherResults)
            if (!AdHelper.isEmpty(otherResults))for (scanResult in otherResults) {
                val ssid = scanResult.SSID
                if (isSavedNetwork(ssid)) {
                    list.remove(scanResult)
                    list.add(0, scanResult)
                    matchedResults?.add(scanResult)
                }
            }
            // Open networks get the same move-to-front treatment inside essResults, without a
            // signal sort.
            essResults?.addAll(openResults)
            if (!AdHelper.isEmpty(openResults)) for (scanResult in openResults) {
                val ssid = scanResult.SSID
                if (isSavedNetwork(ssid)) {
                    essResults?.remove(scanResult)
                    essResults?.add(0, scanResult)
                    matchedResults?.add(scanResult)
                }
            }
        }
        return list
    }

    /**
     * 获取当前连接wifi信息
     */
    fun getConnectedWifiInfo(): WifiInfo? {
        wifiInfo = this.wifiManager?.connectionInfo
        if (wifiInfo!=null) {
            val supplicantState = wifiInfo!!.supplicantState
            if (supplicantState == SupplicantState.COMPLETED) return wifiInfo
            else wifiInfo = null
        }
        return null
    }

    fun getScanResults(): List<ScanResult>? = scanResults

    /**
     * Returns false only when the saved configuration matching the current networkId allows
     * KeyMgmt.NONE.
     */
    fun isKeyManagementSet(): Boolean {
        this.wifiInfo = this.wifiManager?.connectionInfo
        var hasPassword = true
        try {
            val configuredNetworks = (this.wifiManager?.configuredNetworks)
            if (configuredNetworks != null) for (config in configuredNetworks) {
                if (this.wifiInfo != null && config.networkId == this.wifiInfo!!.networkId) {
                    // The result stays true when no saved network matches or the lookup throws.
                    hasPassword = !config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)
                    break
                }
            }
        } catch (ignored: Exception) { }

        return hasPassword
    }

    fun isWifiEnabled(): Boolean {
        // Comparing with true turns a null manager into false.
        return wifiManager?.isWifiEnabled == true
    }

    /**
     * 初始化wifimanager
     */
    fun initManagers() {
        // Runs from init and can be called again to refetch the managers and the unfiltered
        // connection info.
        try {
            val instance = AppContext.getInstance().getApplication()
            wifiManager = instance.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiInfo = wifiManager?.connectionInfo
            connectivityManager = instance.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }catch (e: SecurityException){
            e.printStackTrace()
        }catch (e: Throwable){
            e.printStackTrace()
        }
    }

    /**
     * 扫描wifi
     */
    fun scanNetworks() {
        // startScan only requests a scan, so the results read right after it are the ones the
        // system already holds.
        this.wifiManager?.startScan()
        scanResults = this.filterScanResults()
        try {
            this.wifiManager?.configuredNetworks
        }catch (e: Throwable){}
    }

    /**
     * cipherType is the WIFICIPHER_* type; pwd is the key text. SSID, WEP key and PSK are
     * wrapped in quotes as WifiConfiguration expects for plain-text values.
     */
    private fun buildConfiguration(ssid: String, pwd: String?, cipherType: Int): WifiConfiguration {
        // The returned configuration is not added here; connectNetwork passes it to addNetwork. A
        // cipherType outside the three constants yields just the quoted SSID with every set
        // cleared.
        val config = WifiConfiguration()
        config.allowedAuthAlgorithms.clear()
        config.allowedGroupCiphers.clear()
        config.allowedKeyManagement.clear()
        config.allowedPairwiseCiphers.clear()
        config.allowedProtocols.clear()
        config.SSID = "\"" + ssid + "\""

        val existingConfig = this.findConfiguration(ssid)
        // Any saved entry with this SSID is removed before the new configuration is added, so it
        // stays gone if addNetwork later fails.
        if (existingConfig != null) this.wifiManager?.removeNetwork(existingConfig.networkId)
        when (cipherType) {
            WIFICIPHER_NOPASS -> {
                config.wepKeys[0] = ""
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                config.wepTxKeyIndex = 0
            }

            WIFICIPHER_WEP -> {
                config.hiddenSSID = true
                config.wepKeys[0] = "\"" + pwd + "\""
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104)
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                config.wepTxKeyIndex = 0
            }

            WIFICIPHER_WPA -> {
                config.preSharedKey = "\"" + pwd + "\""
                config.hiddenSSID = true
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
                config.status = WifiConfiguration.Status.ENABLED
            }
        }
        return config
    }

    /**
     * Enabling with disableOthers set to true makes the chosen network the only enabled one. A
     * network that is already saved is enabled directly, with no reconnect call.
     */
    fun connectNetwork(ssid: String, pwd: String?, cipherType: Int) {
        var networkId: Int?
        var config = this.findConfiguration(ssid)

        if (config == null) {
            if (WIFICIPHER_NOPASS != cipherType) {
                // The lookup uses filterScanResults, which returns only secured networks and
                // rewrites essResults. A match is used only when exactly one deduped entry has
                // this SSID. Otherwise config stays null and the method returns.
                val result: ScanResult? = this.filterScanResults().filter { it.SSID == ssid }.let { if (it.size == 1) it[0] else null }
                if (result != null){
                    val capabilities = result.capabilities
                    // WEP is checked before PSK; a WPS-only or unrecognised capability string is
                    // configured with no password.
                    if (capabilities.contains("WEP")) config = this.buildConfiguration(ssid, pwd, WIFICIPHER_WEP)
                    else if (capabilities.contains("PSK")) config = this.buildConfiguration(ssid, pwd, WIFICIPHER_WPA)
                    else if (capabilities.contains("WPS")) config = this.buildConfiguration(ssid, pwd, WIFICIPHER_NOPASS)
                    else config = this.buildConfiguration(ssid, pwd, WIFICIPHER_NOPASS)
                }
            } else config = this.buildConfiguration(ssid, pwd, cipherType)

            if (config == null) return
            networkId = wifiManager?.addNetwork(config)
            // addNetwork returns -1 when the system rejects the configuration.
            if (networkId == null || networkId == -1) return
            wifiManager?.enableNetwork(networkId, true)
            wifiManager?.reconnect()
        } else {
            networkId = config.networkId
            wifiManager?.enableNetwork(networkId, true)
        }

    }

    /**
     * 断开指定ID的网络
     */
    fun disconnectNetwork(networkId: Int) {
        wifiManager?.disableNetwork(networkId)
        wifiManager?.disconnect()
    }

    /**
     * WifiConfiguration.SSID is stored quoted, so "Home" is compared as "\"Home\"". Returns false
     * when the saved list is null or throws.
     */
    fun isSavedNetwork(ssid: String): Boolean {
        if (AdHelper.isTextEmpty(ssid) || wifiManager==null) return false

        var configuredNetworks: List<WifiConfiguration>? = null
        try {
            configuredNetworks = wifiManager!!.configuredNetworks
        }catch (e: Exception){
            e.printStackTrace()
        }
        if (configuredNetworks != null) {
            val newSSID = if (!ssid.startsWith("\"")) "\"$ssid\"" else ssid

            for (configuration in configuredNetworks) if (newSSID == configuration.SSID) return true
        }
        return false
    }

    fun isCurrentNetworkOpen():Boolean{
        // Reads the cached wifiInfo without refreshing it.
        val wifiSSID= wifiInfo?.ssid?:return false

        // Rejects "" and a bare quote pair "\"\"".
        if (wifiSSID.length <= 2) return false

        val ssid = if (wifiSSID.startsWith("\"") && wifiSSID.endsWith("\"")) wifiSSID.substring(1, wifiSSID.length-1) else wifiSSID
        return isOpenScanMatch(ssid)
    }

    /**
     * Requires both the SSID and the cached BSSID to match. Unlike filterScanResults, "[WPS][ESS]"
     * counts as secured here, and only a blank or exactly "[ESS]" counts as open.
     */
    private fun isOpenScanMatch(ssid: String): Boolean{
        var scanResults: List<ScanResult>?= null
        try {
            scanResults = wifiManager?.scanResults
        }catch (se: SecurityException){
            return false
        }catch (e: Exception){
            scanResults=null
            e.printStackTrace()
        }
        if (scanResults.isNullOrEmpty()) return false

        try {
            for (scanResult in scanResults) if (scanResult.SSID == ssid && scanResult.BSSID == wifiInfo?.bssid) {
                val capabilities = scanResult.capabilities?:continue
                val trimmed = capabilities.trim()
                if (trimmed != "" && trimmed != "[ESS]") continue
                return true
            }
        }catch (e: Throwable){}
        return false
    }

    /**
     * Uses the same quoting rule as isSavedNetwork and returns the first saved configuration with
     * that SSID.
     */
    fun findConfiguration(ssid :String): WifiConfiguration? {
        if (AdHelper.isTextEmpty(ssid)) return null
        var configuredNetworks: List<WifiConfiguration>? = null
        try {
            configuredNetworks = wifiManager?.configuredNetworks
        }catch (e: Exception) {
            configuredNetworks = null
            e.printStackTrace()
        }

        if (configuredNetworks != null) {
            val ssidNew = if (!ssid.startsWith("\"")) "\"$ssid\""  else ssid
            for (config in configuredNetworks) if (config.SSID != null && config.SSID==ssidNew) return config
        }
        return null
    }

    companion object {
        const val WIFICIPHER_NOPASS = 1
        private const val WIFICIPHER_WEP = 2
        const val WIFICIPHER_WPA = 3

        @JvmStatic
        fun getIpAddress(context: Context):String{
            try {
                val info = (context.applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager)
                    .connectionInfo
                if (info != null) {
                    val ipAddress = info.ipAddress
                    return "${ipAddress and 0xFF}.${ipAddress shr 8 and 0xFF}.${ipAddress shr 16 and 0xFF}.${ipAddress shr 24 and 0xFF}"
                }
            } catch (ignored: Exception) {}
            return ""
        }
    }
}
