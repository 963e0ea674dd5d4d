/*
 * Runs a staged network diagnosis on a coroutine and, if any stage fails, attempts repairs for the
 * failed stages, reporting each step to the view. startScan first gives the view six pending rows
 * at status 0. It then checks each stage in order, pausing 1.2 seconds before each report, and
 * adds failing stages to the shared issues list. When that list is non-empty, runRepair walks it,
 * sends each new status through updateItem on the main thread, logs a statistics event naming the
 * unrepaired stages, and calls setScanning with the overall result. stopScan cancels the running
 * job.
 */
package com.cylerix.android.wifi.ui.network.repair

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.wifi.data.NetworkRepairInfo
import com.cylerix.android.wifi.util.NetworkRepairUtils
import com.cylerix.android.wifi.util.canReachInternet
import com.cylerix.android.wifi.util.checkInternetBlocking
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BasePresenter
import com.pelrivik.android.base.utils.DelayRunner
import com.pelrivik.android.base.utils.NetworkUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.net.NetworkInterface
import java.util.Collections

class NetworkRepairPresenter(context: Context, view: NetworkRepairView) :
    BasePresenter<NetworkRepairView>(view) {

    /**
     * Holds only the stages that failed in the current scan, in check order. startScan clears it
     * and runRepair reads it, so changing it while the job runs would change what gets repaired.
     */
    val issues = mutableListOf<NetworkRepairInfo>()
    /**
     * Holds the job from the latest startScan call; each call replaces it, and only stopScan uses
     * it, to cancel.
     */
    private var scanJob: Job? = null

    fun startScan() {
        // 类型 0~5 依次为：网络开关、网络连接、DHCP、DNS、hosts、代理
        viewRef.get()?.appendDevices(mutableListOf<NetworkRepairInfo>().apply {
            add(NetworkRepairInfo(0, 0))
            add(NetworkRepairInfo(1, 0))
            add(NetworkRepairInfo(2, 0))
            add(NetworkRepairInfo(3, 0))
            add(NetworkRepairInfo(4, 0))
            add(NetworkRepairInfo(5, 0))
        })
        // The list is cleared after the rows are shown and before the job starts, so failures from
        // a previous scan are not repaired again.
        issues.clear()

        // The job runs on DelayRunner.scope. The checks are called directly in this coroutine;
        // only calls to the view switch to Dispatchers.Main.
        scanJob = DelayRunner.scope.launch {

            var isNetworkOn = false
            // 网络连接检测
            if (NetworkRepairUtils.isWifiOk() || NetworkRepairUtils.isMobileDataOn()) {
                isNetworkOn = true
            }
            // The pause comes after each check and before its report, so each row updates about
            // 1.2 seconds after the previous one.
            delayBeforeCheck()
            reportIssue(0, isNetworkOn)

            // The non-short-circuit and runs checkInternetBlocking even when no network is
            // available; the stage passes only if both checks return true.
            val isNetOk = NetworkUtils.isNetworkAvailable(context) and checkInternetBlocking()
            delayBeforeCheck()
            reportIssue(1, isNetOk)

            //DHCP检测
            val isDhcpOk = NetworkRepairUtils.isDhcpOk()
            delayBeforeCheck()
            reportIssue(2, isDhcpOk)

            //DNS服务检测
            val isDnsOk = canReachInternet()
            delayBeforeCheck()
            reportIssue(3, isDnsOk)

            // HOST检测
            val isHostsOk = NetworkRepairUtils.isHostsOk()
            delayBeforeCheck()
            reportIssue(4, isHostsOk)

            // 代理检测
            val proxyOn = NetworkRepairUtils.getProxy()

            var hasVPN = false
            try {
                // Any interface named tun0 or tun1 counts as a VPN. If listing the interfaces
                // throws, hasVPN stays false.
                hasVPN = Collections.list(NetworkInterface.getNetworkInterfaces()).any { intf ->
                    return@any intf.name == "tun0" || intf.name == "tun1"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            delayBeforeCheck()
            reportIssue(5, (proxyOn == null && !hasVPN || hasVPN))

            // When no stage failed, repair is skipped, the success event is logged and setScanning
            // is called with true.
            if (issues.isNotEmpty()) {

                // 执行修复
                runRepair()
            } else {
                StatisticsAgent.logEvent("NetManager_NetFix_Success_Show")
                withContext(Dispatchers.Main) {
                    viewRef.get()?.setScanning(true)
                }
            }
        }
    }

    /**
     * Cancellation takes effect at the next suspension point, such as a delay or a switch to the
     * main thread. A blocking check already in progress runs to its end.
     */
    fun stopScan() {
        scanJob?.cancel()
    }

    /**
     * 检测每一项之前进行延迟
     */
    private suspend fun delayBeforeCheck() {
        try {
            delay(1200)
        } catch (ignore: Throwable) {
            // Other failures of the delay are swallowed, but CancellationException is rethrown so
            // stopScan can still end the job here.
            if (ignore is CancellationException) throw ignore
        }

    }

    /**
     * Maps the result to status 1 or 2. For example, a failed DNS check adds NetworkRepairInfo(3,
     * 2) to issues and shows status 2 on row 3.
     */
    private suspend fun reportIssue(type: Int, isOk: Boolean) {

        // 1 表示检测正常，其余记为问题
        val status = if (isOk) 1 else 2
        if (1 != status) {
            issues.add(NetworkRepairInfo(type, status))
        }
        updateItem(type, status)
    }

    /**
     * Called on the scan coroutine only when issues is non-empty. It first shows just the failed
     * rows, then handles them in the order they were found.
     */
    private suspend fun runRepair() {
        withContext(Dispatchers.Main) {
            viewRef.get()?.showDevices(issues)
        }
        // Collects the stages still failing after repair; it is used only to build the statistics
        // string.
        val failedIssues = mutableListOf<NetworkRepairInfo>()

        // The connection, switch, hosts and proxy branches clear this when they cannot mark their
        // stage fixed; the DHCP and DNS branches never change it.
        var isSuccess = true
        issues.forEach {

            // 所有修复操作之前延迟一段时间
            delayBeforeCheck()
            // 5 表示修复成功，其余状态记为未修复
            when (it.type) {
                // 网络连接
                1 -> {
                    // No repair is attempted for the connection stage; it is always recorded as
                    // failed with status 6.
                    failedIssues.add(it)
                    updateItem(1, 6)
                    isSuccess = false
                }
                // 网络开关
                0 -> {

                    var isSwitchOk: Boolean

                    // If mobile data already reads as on, the switch counts as fixed without
                    // calling the telephony methods.
                    if (NetworkRepairUtils.isMobileDataOn()) {
                        isSwitchOk = true
                    } else {
                        val tm = ContextCompat.getSystemService(AppContext.getInstance().context, TelephonyManager::class.java)
                        try {
                            // getDataEnabled and setDataEnabled are looked up by name through
                            // reflection. Any failure, including a null tm at the non-null
                            // assertion, lands in the catch and marks the switch as not fixed.
                            val telephonyClass = tm!!.javaClass
                            val getMobileDataEnabledMethod = telephonyClass.getMethod("getDataEnabled")
                            val setMobileDataEnabledMethod = telephonyClass.getMethod("setDataEnabled", Boolean::class.javaPrimitiveType)
                            val isEnabled = getMobileDataEnabledMethod.invoke(tm) as Boolean
                            // 反向调用
                            setMobileDataEnabledMethod.invoke(tm, !isEnabled)
                            isSwitchOk = NetworkRepairUtils.isMobileDataOn()
                        } catch (ne: Exception) {
                            ne.printStackTrace()
                            isSwitchOk = false
                        }
                    }

                    // Status 5 needs both the switch result and a fresh isInternetOk check; if
                    // either is false, the status is 6 and isSuccess is cleared.
                    val isOk = NetworkRepairUtils.isInternetOk()
                    val status: Int
                    if (isSwitchOk && isOk) {
                        status = 5
                    } else {
                        status = 6
                        isSuccess = false
                    }
                    if (status != 5) {
                        failedIssues.add(it)
                    }
                    updateItem(0, status)
                }
                // hosts
                4 -> {
                    //hosts修改
                    var isHostFixed: Boolean
                    var stream: FileOutputStream? = null
                    try {
                        val file = File("/system/etc/hosts")
                        if (!file.exists()) {
                            file.createNewFile()
                        }
                        // FileOutputStream truncates the file, so the two lines written below
                        // replace its whole content.
                        stream = FileOutputStream(file)
                        val host = ("127.0.0.1    localhost\r\n::1   ip6-localhost")
                        stream.write(host.toByteArray())
                        stream.close()

                        // The stage counts as fixed only if isHostsOk passes after the write. An
                        // exception while creating or writing the file gives status 6.
                        isHostFixed = NetworkRepairUtils.isHostsOk()
                    } catch (e: Exception) {
                        isHostFixed = false
                        if (stream != null) {
                            stream.close()
                        }
                    }

                    val status: Int
                    if (isHostFixed) {
                        status = 5
                    } else {
                        status = 6
                        isSuccess = false
                    }
                    if (status != 5) {
                        failedIssues.add(it)
                    }
                    updateItem(4, status)
                }
                // DHCP
                2 -> {
                    // The DHCP stage is sent status 4 and always added to failedIssues, without
                    // changing isSuccess.
                    failedIssues.add(it)
                    updateItem(2, 4)
                }
                // DNS
                3 -> {
                    // DNS is rechecked only to decide whether it goes into failedIssues; the row
                    // gets status 4 either way, and isSuccess is left unchanged.
                    val isDnsOk = NetworkRepairUtils.isDnsOk()
                    if (!isDnsOk) {
                        failedIssues.add(it)
                    }
                    updateItem(3, 4)
                }
                // 代理
                5 -> {
                    var isProxyFixed: Boolean
                    try {
                        val proxy = NetworkRepairUtils.getProxy()
                        // A null or empty proxy string means there is nothing to clear, so the
                        // stage counts as fixed at once.
                        if (TextUtils.isEmpty(proxy)) {
                            isProxyFixed = true
                        } else {
                            val connectivityManager = AppContext.getInstance().context.applicationContext
                                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            var lp = connectivityManager.getLinkProperties(connectivityManager.activeNetwork)
                            lp?.httpProxy = null
                            val proxyAfterReset = NetworkRepairUtils.getProxy()
                            // Whether the proxy counts as fixed depends only on reading getProxy
                            // again after the reset.
                            isProxyFixed = TextUtils.isEmpty(proxyAfterReset)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isProxyFixed = false
                    }
                    val status: Int
                    if (isProxyFixed) {
                        status = 5
                    } else {
                        status = 6
                        isSuccess = false
                    }
                    if (status != 5) {
                        failedIssues.add(it)
                    }
                    updateItem(5, status)
                }
            }
        }
        // For example, if connection and hosts stay failed, the string becomes
        // Issues=network_connections/hosts/ with a trailing slash; if nothing failed it stays
        // Issues=.
        var unFixedIssues = "Issues="
        failedIssues.forEach {
            unFixedIssues += getIssueName(it.type) + "/"
        }
        // The event name follows isSuccess. A run where only DHCP or DNS remain in failedIssues is
        // therefore still logged under the result event, not the failure event.
        StatisticsAgent.logEvent(if (isSuccess) "NetManager_NetFixResult_Show" else "NetManager_NetFix_Fail_Show", unFixedIssues)
        withContext(Dispatchers.Main) {
            viewRef.get()?.setScanning(isSuccess)
        }
    }

    /**
     * Every row update switches to the main thread; if the view has been released, the update is
     * dropped.
     */
    private suspend fun updateItem(type: Int, status: Int) {
        withContext(Dispatchers.Main) {
            viewRef.get()?.updateProgress(type, status)
        }
    }

    /**
     * Returns the stage key used in the statistics string; any type outside 0 to 5 gives an empty
     * string.
     */
    fun getIssueName(i: Int): String {
        return when (i) {
            0 -> "network_switch"
            1 -> "network_connections"
            2 -> "dhcp"
            3 -> "dns"
            4 -> "hosts"
            5 -> "proxy"
            else -> ""
        }
    }
}
