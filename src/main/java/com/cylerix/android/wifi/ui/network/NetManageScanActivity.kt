/*
 * Runs a network check screen that plays a progress animation while a background scan tests
 * connectivity, DNS, the Wi-Fi security flags and the BSSID, then hands the results to
 * NetManageActivity. Two coroutines run side by side: initView drives the animation and initData
 * runs the scan. Each sets its own finished flag and then calls adminEnd, which goes on only once
 * both flags are true, so whichever ends second triggers the move. When the app is in the
 * background at that moment, the results are parked in NetworkUiState so a recreated activity can
 * restore them instead of scanning again.
 */
package com.cylerix.android.wifi.ui.network

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.component.ComponentManager
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.util.AdUtil
import com.cylerix.android.phonecleaner.util.WifiAttackChecker
import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.ui.widget.NetManagerScanView
import com.cylerix.android.wifi.util.NetworkRepairUtils
import com.cylerix.android.phonecleaner.util.WifiNetworkInfo
import com.cylerix.android.wifi.util.WifiHelper
import com.cylerix.android.wifi.util.isNetworkAvailable
import com.cylerix.android.wifi.util.isWifiDnsOk
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.BaseView
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.TaskExecutor
import com.pelrivik.android.base.event.RxEvent
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.NetworkUtils
import com.pelrivik.android.base.utils.PermissionsHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class NetManageScanActivity : BaseActivity(), BaseView<String> {
    /**
     * Set by the scan coroutine and read by adminEnd; together with isAnimFinished it gates the
     * move to the result page.
     */
    var isScanFinished = false
    var isAnimFinished = false
    var isNetworkOk = false
    var isWifiWarning = false
    var isBssidAvailable = false
    var isShamWifi = false
    var isWifiAttack = false
    var isSslAttack = false
    /**
     * Written on save so that a recreated activity gets a non-null savedInstanceState, which sends
     * initView into its restore branch.
     */
    private val statusKey = "KEY_NET_MANAGE_STATUS"
    /**
     * Starts true, and only the scan overwrites it, so it stays true when the scan returns early
     * because Wi-Fi is off, location permission is missing or no SSID is known.
     */
    var wifiDnsOk = true
    var isWifiSecure = true

    override fun initBeforeCreate() {
        // The subscription is bound to the activity lifecycle and delivers events on the main
        // thread; errors are swallowed by the empty handler.
        RxBus.getInstance().observeEvent(RxEvent::class.java).compose(bindToLifecycle<RxEvent>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onScanResultsAvailable(it) }, { })
    }

    override fun initView(savedInstanceState: Bundle?) {
        DeviceUtils.resetToastCount()
        initStatusBar()
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.gradient_blue_start))
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.gradient_blue_start))
        titleBar?.setSubPageTitle("")
        titleBar?.setPageLeftGone()
        StatisticsAgent.onEvent("NetManager_Scanning_Show")
        findViewById<NetManagerScanView>(R.id.scanView).startAnim()
        // A restored instance reuses saved results only if adminEnd parked them, which sets
        // isFreeWifi; otherwise it falls through and animates again.
        if (savedInstanceState != null) {
            if (NetworkUiState.isFreeWifi) {
                // Restore the results saved before the activity was recreated
                findViewById<NetManagerScanView>(R.id.scanView).setScanning("100")
                NetworkUiState.isFreeWifi = false
                // Each local flag is read from the same NetworkUiState field adminEnd wrote it to
                // (isShamWifi from isShowingDialog, and so on), so the two mappings must change
                // together.
                this.isShamWifi = NetworkUiState.isShowingDialog
                this.isSslAttack = NetworkUiState.isPermissionGranted
                this.isWifiAttack = NetworkUiState.isAutoConnect
                this.isWifiWarning = NetworkUiState.isFirstLoad
                this.isNetworkOk = NetworkUiState.isScanning
                this.wifiDnsOk = NetworkUiState.isLocationEnabled
                this.isScanFinished = true
                this.isAnimFinished = true
                AdHelper.scope().launch(Dispatchers.Main) {
                    adminEnd()
                }
                return
            }
        } else {
            // A fresh start clears any parked results so initData's guard does not skip the scan.
            NetworkUiState.isFreeWifi = false
        }
        AdHelper.scope().launch(Dispatchers.IO) {
            try {
                // A hundred steps of 100 ms each give roughly ten seconds of progress, shown as
                // "0" to "99"; adminEnd later sets "100".
                for (i in 0 until 100) {
                    delay(100)
                    withContext(Dispatchers.Main) {
                        findViewById<NetManagerScanView>(R.id.scanView).setScanning(i.toString())
                    }
                    // When the activity is already destroyed, the animation is marked done and
                    // adminEnd runs only if the scan has also ended, since adminEnd would do
                    // nothing otherwise.
                    if (isActivityDestroyed()) {
                        isAnimFinished = true
                        if (isScanFinished) {
                            adminEnd()
                        }
                        return@launch
                    }
                }
            } catch (e: Throwable) {
                val message = "\u7f51\u7edc\u7ba1\u5bb6 AnimError $e"
                e.printStackTrace()
            }
            // Reached after a normal loop or a caught error, so a failing animation still lets the
            // flow reach the result page.
            isAnimFinished = true
            adminEnd()
        }
    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_net_manager_scan
    }

    override fun initData() {
        // The scan is skipped once results exist, or when parked results are present (isFreeWifi
        // set while sortMode is no longer 0, as adminEnd sets it to 1).
        if (!isScanFinished && (!NetworkUiState.isFreeWifi || NetworkUiState.sortMode == 0)) {
            AdHelper.scope().launch(Dispatchers.IO) {
                try {
                    val isLocationServiceEnabled = PermissionsHelper.isLocationServiceEnabled(this@NetManageScanActivity)
                    val locationEnable = PermissionsHelper.hasPermissions(
                        this@NetManageScanActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    // Wi-Fi checks count as meaningful only when both the location service is on
                    // and the location permissions are granted; this gates isShamWifi and
                    // isWifiWarning.
                    val isWifiPermissionEnable = isLocationServiceEnabled && locationEnable
                    if (NetworkUtils.shouldOpenWifi(this@NetManageScanActivity)) {
                        NetworkUtils.openWifi()
                    }
                    val wifiEnabled = NetworkUtils.isWifiEnabled()
                    // The connectivity probe, with a 30000 ms limit, starts before the Wi-Fi scan
                    // so both run at the same time.
                    val isNetworkOkDeferred = async { isNetworkAvailable(30000L) }
                    startWifiScan()
                    if (NetworkUtils.isWifiConnected()) {
                        NetManageActivity.flowInfo = AdUtil.getSortedFlowInfo(this@NetManageScanActivity)
                    } else {
                        NetManageActivity.flowInfo = null
                    }
                    delay(500)
                    var isWifiUnunited = false
                    var connectedWifiName: String? = ""
                    isBssidAvailable = false
                    val wifiScan = async {
                        // Without Wi-Fi or location permission the SSID checks are skipped and the
                        // flags keep their defaults.
                        if (!wifiEnabled || !locationEnable) {
                            return@async true
                        }
                        val wifiDetector = WifiNetworkInfo(this@NetManageScanActivity)
                        connectedWifiName = wifiDetector.getSsid()
                        // An empty SSID or the placeholder "<unknown ssid>" counts as not
                        // connected, and isWifiWarning is then left unchanged.
                        isWifiUnunited = TextUtils.isEmpty(connectedWifiName) || "<unknown ssid>" == connectedWifiName
                        if (isWifiUnunited) {
                            return@async true
                        }
                        NetworkRepairUtils.checkNetwork()
                        isWifiSecure = !wifiDetector.isOpenNetwork()
                        isWifiAttack = !WifiAttackChecker.isArpNormal()
                        isSslAttack = WifiAttackChecker.isSslAttacked()
                        isBssidAvailable = AdHelper.isValidBssid(wifiDetector.getConnectionInfo()?.bssid)
                        // A BSSID that fails validation is treated as a sham network only when
                        // location access is granted. For example, with the permission granted and
                        // an invalid BSSID, isShamWifi becomes true; with the permission denied,
                        // it stays false.
                        isShamWifi = !isBssidAvailable && isWifiPermissionEnable
                        // A DNS check that times out after 30000 ms or throws counts as DNS
                        // failure.
                        wifiDnsOk = try {
                            withTimeout(30000L) { isWifiDnsOk(this@NetManageScanActivity) }
                        } catch (e: Exception) {
                            false
                        }
                        true
                    }
                    isNetworkOk = isNetworkOkDeferred.await()
                    // If the activity is finishing, the coroutine returns without setting
                    // isScanFinished, so no transition follows.
                    if (isFinishing) {
                        return@launch
                    }
                    wifiScan.await()
                    if (isFinishing) {
                        return@launch
                    }
                    if (!isWifiUnunited) {
                        // Any risk flag raises the warning, but only with location access granted.
                        // For example, an open network with everything else normal gives
                        // !isWifiSecure true, so the warning is true; with the permission denied
                        // it is false.
                        isWifiWarning = isWifiPermissionEnable && (isWifiAttack || isSslAttack || !isWifiSecure
                                || !wifiDnsOk || isShamWifi)
                    }
                    isWifiWarning
                    isWifiAttack
                    isSslAttack
                    isWifiSecure
                    wifiDnsOk
                    val wifiName = connectedWifiName
                    isNetworkOk
                } catch (e: Throwable) {
                    val message = "\u7f51\u7edc\u7ba1\u5bb6 ScanError $e"
                    e.printStackTrace()
                }
                // Reached even after a caught error, so a failed scan still finishes with whatever
                // flags were set so far.
                isScanFinished = true
                adminEnd()
            }
        }
    }

    override fun setupWindow() {
    }

    override fun onBackPressed() {
        // The default back handling is not called, so back only shows a toast and the scan cannot
        // be left this way.
        DeviceUtils.showShortToast(R.string.Back_Toast)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        ComponentManager.getInstance().getAppHelper().refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The value itself is never read here; only the bundle being non-null matters to initView.
        outState.putInt(this.statusKey, 1)
        super.onSaveInstanceState(outState)
    }

    // Leaves the scan page once both the scan and the animation are done
    private suspend fun adminEnd() {
        // This check runs on the calling thread before switching to Main, where the two finished
        // flags are read together.
        if (isFinishing) {
            return
        }
        withContext(Dispatchers.Main) {
            if (isScanFinished && isAnimFinished) {
                findViewById<NetManagerScanView>(R.id.scanView).setScanning("100")
                // Results are parked only when the app is not in the foreground, since the result
                // page may not open then; sortMode 1 makes initData skip the scan after
                // recreation.
                if (!ComponentManager.getInstance().getAppHelper().isForeground()) {
                    NetworkUiState.isFreeWifi = true
                    NetworkUiState.isShowingDialog = isShamWifi
                    NetworkUiState.isPermissionGranted = isSslAttack
                    NetworkUiState.isAutoConnect = isWifiAttack
                    NetworkUiState.isFirstLoad = isWifiWarning
                    NetworkUiState.isScanning = isNetworkOk
                    NetworkUiState.isLocationEnabled = wifiDnsOk
                    NetworkUiState.sortMode = 1
                }
                safeRun { showAds() }
            }
        }
    }

    private fun showAds() {
        AdHelper.scope().launch {
            // Waits 2000 ms after the progress reaches 100 and drops out if the activity started
            // finishing meanwhile.
            delay(2000)
            if (isFinishing) {
                return@launch
            }
            // The result page is started before the interstitial request, which TaskExecutor runs,
            // and then this activity finishes.
            toNetManageActivity()
            val activity = this@NetManageScanActivity
            TaskExecutor.execute { InnovaAdUtil.showInsertAd(activity, "NetManager_Scan_Insert", false) }
            finish()
        }
    }

    private fun toNetManageActivity() {
        // The extra keys must match the ones NetManageActivity reads; every flag sent here is the
        // final value set by the scan or the restore.
        startActivity(Intent(this, NetManageActivity::class.java).putExtra("key_is_network_ok", this.isNetworkOk)
            .putExtra("key_is_wifi_warning", this.isWifiWarning)
            .putExtra("key_is_sham_wifi", this.isShamWifi)
            .putExtra("key_wifiDnsOk", this.wifiDnsOk)
            .putExtra("key_isWifiAttack", this.isWifiAttack)
            .putExtra("key_isSslAttack", this.isSslAttack))
    }

    private fun startWifiScan() {
        val wifiHelper = WifiHelper()
        wifiHelper.scanNetworks()
    }

    private fun onScanResultsAvailable(event: RxEvent?) {
        if (event != null) {
            // Compares the event type with the scan-results type and nothing else.
            event.type == "type_scan_results_available"
        }
    }
}
