/*
 * Drives a staged Wi-Fi safety scan card: each row shows a spinner, then a protect or warning
 * icon, and unsafe rows become clickable. startScan resets state, shows item 2 after three seconds
 * and starts a background linked-device scan. Items 4 and 5 advance only when the host calls
 * onItem4Result and updateItem5. Item 5 then chains item 6, item 1 (only with location access),
 * the KSN check and the SSL check. The scan completes only once both the linked-device scan and
 * the SSL step have set their flags. The `scanning` and `stopped` flags make any pending delayed
 * step or result notification return early after cancelScan or dismiss.
 */
package com.cylerix.android.wifi.ui.network.wifi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible

import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.util.AdUtil
import com.cylerix.android.phonecleaner.util.WifiAttackChecker
import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.util.NetworkRepairUtils
import com.cylerix.android.wifi.util.WifiHelper
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.DelayRunner
import com.pelrivik.android.base.utils.PermissionsHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WifiSafeScan2View constructor(
        context: Context?,
        attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), View.OnClickListener {

    /**
     * Stays null until setTopShow runs, so the radar animation only plays when the header was
     * enabled first.
     */
    private var connectingAnim: Animation? = null
    private var locationGranted = false // 是否有定为权限
    /**
     * Set by separate paths, these two flags are both needed before onScanComplete fires,
     * whichever finishes last.
     */
    private var linkScanDone = false
    private var sslScanDone = false

    private var ksnRisk = false

    private var sslRisk = false

    /**
     * Counts every unsafe outcome (items 1, 2, 4, 5, KSN and SSL) and picks the risk or no-risk
     * result; e.g. item 4 unsafe plus an SSL risk gives 2, which leads to onResult.
     */
    private var riskCount = 0
    private var scanCallback: ScanCallback? = null
    /**
     * Every staged step checks this first, so clearing it drops all delayed work still queued.
     */
    private var scanning = false
    private var item4Safe = true

    private var item5Safe = true
    private var item1Safe = true
    private var item2Safe = true
    private var stopped = false // 手动停止（不通知结果）
    private var resultsReady = false // item 2 checked while the item 4 result is still pending
    private var wifiHelper: WifiHelper? = null

    init {
        context?.run {

        }
        wifiHelper = WifiHelper()
        LayoutInflater.from(context).inflate(R.layout.layout_scan2_list, this)
        findViewById<LinearLayout>(R.id.ll_top)?.visibility = View.GONE
        // Item 1 needs both the location service switched on and both location permissions; if
        // either is missing, the row is hidden and the chain skips it.
        if (!PermissionsHelper.isLocationServiceEnabled(context) || !PermissionsHelper.hasPermissions(context,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            locationGranted = false
        } else {
            locationGranted = true
        }
        if (locationGranted) {
            findViewById<RelativeLayout>(R.id.rl_item_1)?.visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_item_1)?.visibility = View.GONE
        }
    }

    // 4. item 4 result
    // callback true if is safe
    fun onItem4Result(safe: Boolean) {
        // Once item 4 has reported, dismiss no longer fires onDismissed.
        resultsReady = false
        if (!scanning) {
            return
        }
        //delay 1s, then show result
        postDelayed({
            updateItem4(safe)
        }, 1000)
    }

    // 4. show item 4 result
    private fun updateItem4(safe: Boolean) {
        if (!scanning) {
            return
        }
        findViewById<ProgressBar>(R.id.pb_4)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_gou_4)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_gou_4)
            ?.setImageResource(if (safe) R.drawable.ic_protect else R.drawable.wifi_safe_ic_false)
        if (!safe) {
            // Rows get a click listener only in their unsafe branch, so safe rows never reach
            // onClick.
            findViewById<RelativeLayout>(R.id.rl_item_4)?.setOnClickListener(this)
            item4Safe = false
            riskCount++
        } else {
            item4Safe = true
        }
        // The host learns that item 4 is shown; moving on to item 5 is up to it.
        scanCallback?.onItem4Checked()
    }

    // 8. SSL check, then marks the SSL scan as done
    private fun toScanSSL() {
        if (!scanning) {
            return
        }
        // Runs on DelayRunner's scope; only the icon updates and markSslScanDone switch to the
        // main thread.
        DelayRunner.scope.launch {
            sslRisk = WifiAttackChecker.isSslAttacked()
            delay(1000)
            if (sslRisk) {
                riskCount++
            }
            withContext(Dispatchers.Main) {
                findViewById<ProgressBar>(R.id.pb_8)?.visibility =
                        View.GONE
                findViewById<ImageView>(R.id.iv_gou_8)?.visibility =
                        View.VISIBLE
                findViewById<ImageView>(R.id.iv_gou_8)
                    ?.setImageResource(if (sslRisk) R.drawable.wifi_safe_ic_false else R.drawable.ic_protect)
            }
            // The second one-second pause keeps the SSL icon visible before completion can hide
            // the card.
            delay(1000)
            withContext(Dispatchers.Main) {
                markSslScanDone()
            }
        }
    }

    // 7. KSN check, then continues with the SSL check
    private fun toScanWifiKSN() {
        if (!scanning) {
            return
        }
        DelayRunner.scope.launch {
            // KSN risk is the inverse of the verdict and adds one to riskCount before the icon is
            // shown.
            ksnRisk = !AdUtil.isVerdictSafe()
            if (ksnRisk) {
                riskCount++
            }
            delay(1000)
            withContext(Dispatchers.Main) {
                findViewById<ProgressBar>(R.id.pb_7)?.visibility =
                    View.GONE
                findViewById<ImageView>(R.id.iv_gou_7)?.visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.iv_gou_7)
                    ?.setImageResource(if (ksnRisk) R.drawable.wifi_safe_ic_false else R.drawable.ic_protect)
            }
            // Called from inside the coroutine; toScanSSL re-checks `scanning`, so a cancel during
            // the KSN delay stops the chain here.
            toScanSSL()
        }
    }

    fun setTopShow() {
        findViewById<LinearLayout>(R.id.ll_top)?.visibility = View.VISIBLE
        // Loaded here but started only in startScan, and only while ll_top is visible.
        connectingAnim = AnimationUtils.loadAnimation(context, R.anim.radar_anim)
        val lin = LinearInterpolator()
        connectingAnim?.interpolator = lin
    }

    // 开始扫描item项
    fun startScan() {
        // Repeated calls during a scan are ignored, so counters and flags are not reset midway.
        if (scanning) {
            return
        }
        isVisible = true
        findViewById<TextView>(R.id.tv_connect_ing_default)?.text = context.getString(R.string.WiFiSafety_Scanning)
        if (findViewById<LinearLayout>(R.id.ll_top)?.isVisible == true) {
            val wifiName = wifiHelper?.getSsid()
            // An empty SSID or the platform's "<unknown ssid>" placeholder hides the name row and
            // shows v_null instead.
            if (AdHelper.isEmpty(wifiName) || "<unknown ssid>" == wifiName) {
                findViewById<TextView>(R.id.tv_connect_ing_wifi_name)?.visibility = View.GONE
                findViewById<View>(R.id.v_null)?.visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_connect_ing_wifi_name)?.visibility = View.VISIBLE
                findViewById<View>(R.id.v_null)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_connect_ing_wifi_name)?.text = wifiName
            }
            connectingAnim?.let {
                findViewById<AppCompatImageView>(R.id.iv_wifi_connect_ing)?.startAnimation(it)
            }
        }
        findViewById<RelativeLayout>(R.id.rl_scan_list)?.visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pb_1)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_gou_1)?.visibility = View.INVISIBLE
        findViewById<ProgressBar>(R.id.pb_2)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_gou_2)?.visibility = View.INVISIBLE
        findViewById<ProgressBar>(R.id.pb_4)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_gou_4)?.visibility = View.INVISIBLE
        findViewById<ProgressBar>(R.id.pb_5)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_gou_5)?.visibility = View.INVISIBLE
        findViewById<ProgressBar>(R.id.pb_6)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_gou_6)?.visibility = View.INVISIBLE
        // Resets per-scan state; the item safety flags are not reset here and are overwritten only
        // by the checks that run.
        scanning = true
        stopped = false
        riskCount = 0
        sslScanDone = false

        // 开始依次扫描各项目

        // 2. item 2 after 3s
        postDelayed({
            checkItem2()
        }, 3000)

        // scan the linked devices in the background
        linkScanDone = false
        // The linked-device scan runs alongside the staged items; its finish only sets a flag
        // unless the SSL step is already done.
        DelayRunner.scope.launch {
            NetworkRepairUtils.scanLinkDevices()
            withContext(Dispatchers.Main) {
                markLinkScanDone()
            }
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Rapid repeated taps are dropped before dispatch.
        if (AppActionUtils.isFastClick()) {
            return
        }
        when {
            id == null -> {
            }
            // Indexes passed to the host: item 2 → 5, item 4 → 7, item 5 → 8, item 1 → 4.
            id == R.id.rl_item_2 -> scanCallback?.onItemClick(5)
            id == R.id.rl_item_4 -> {
                scanCallback?.onItemClick(7)
            }
            id == R.id.rl_item_5 -> {
                scanCallback?.onItemClick(8)
            }
            id == R.id.rl_item_1 -> {
                scanCallback?.onItemClick(4)
            }
        }
    }

    fun setOnScanCallBack(callback: ScanCallback) {
        // Only the first callback is kept; later calls are ignored.
        if (scanCallback == null) {
            scanCallback = callback
        }
    }

    fun showScanFinished() {
        findViewById<TextView>(R.id.tv_connect_ing_default)?.text = context.getString(R.string.WiFiSafety_over)
        connectingAnim?.cancel()
    }

    // 全部扫描完成
    private fun onScanComplete() {
        InnovaAdUtil.showInsertAd(context as Activity, "NetManager_WifiSafeScan_Insert", false) //insert ad
        // Clearing `scanning` here makes any later staged callbacks return early.
        scanning = false
        scanCallback?.onAllScansDone()
        if (riskCount > 0) {
            StatisticsAgent.onEvent("NetManager_Scanning_Risk_Show")
            // The 200 ms delay gives cancelScan or dismiss a window: notifyResult and notifyNoRisk
            // return if `stopped` was set meanwhile.
            postDelayed({
                notifyResult()
            }, 200)
            isVisible = false
        } else {
            postDelayed({
                notifyNoRisk()
            }, 200)
        }
    }

    // 5. show item 5 result
    fun updateItem5(safe: Boolean) {
        if (!scanning) {
            return
        }
        findViewById<ProgressBar>(R.id.pb_5)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_gou_5)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_gou_5)
            ?.setImageResource(if (safe) R.drawable.ic_protect else R.drawable.wifi_safe_ic_false)
        if (!safe) {
            findViewById<RelativeLayout>(R.id.rl_item_5)?.setOnClickListener(this)
            item5Safe = false
            riskCount++
        } else {
            item5Safe = true
        }
        // Timing with location granted, if checks are instant: item 6 at +1s, item 1 at +2s, KSN
        // icon at +3s, SSL icon at +4s, SSL done at +5s; without location each step is one second
        // earlier.
        if (scanning) {
            postDelayed({
                finishItem6()
            }, 1000)
        }
    }

    // 6. item 6 always shows safe
    private fun finishItem6() {
        if (!scanning) {
            return
        }
        findViewById<ProgressBar>(R.id.pb_6)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_gou_6)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_gou_6)?.setImageResource(R.drawable.ic_protect)
        // 1. item 1 is only checked with location permission
        if (locationGranted) {
            if (scanning) {
                postDelayed({
                    checkItem1()
                }, 1000)
            }
            return
        }
        // 7. KSN check
        toScanWifiKSN()
    }

    /** 1. marks item 1 unsafe if the current network is open */
    private fun checkItem1() {
        if (!scanning) {
            return
        }
        findViewById<ProgressBar>(R.id.pb_1)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_gou_1)?.visibility = View.VISIBLE
        // With no WifiHelper the network counts as not open, so item 1 shows safe.
        val safe = !(wifiHelper?.isCurrentNetworkOpen() ?: false)
        findViewById<ImageView>(R.id.iv_gou_1)
            ?.setImageResource(if (safe) R.drawable.ic_protect else R.drawable.wifi_safe_ic_false)
        if (!safe) {
            findViewById<RelativeLayout>(R.id.rl_item_1)?.setOnClickListener(this)
            item1Safe = false
            riskCount++
        } else {
            item1Safe = true
        }
        // 7. KSN check
        toScanWifiKSN()
    }

    // 2. BSSID check
    private fun checkItem2() {
        if (!scanning) {
            return
        }
        sslScanDone = false
        findViewById<ProgressBar>(R.id.pb_2)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_gou_2)?.visibility = View.VISIBLE
        val wifiMac = wifiHelper?.getConnectedWifiInfo()?.bssid
        // Item 2 is judged only by whether the connected BSSID passes AdHelper.isValid.
        val safe = AdHelper.isValid(wifiMac)
        findViewById<ImageView>(R.id.iv_gou_2)
            ?.setImageResource(if (safe) R.drawable.ic_protect else R.drawable.wifi_safe_ic_false)
        if (!safe) {
            findViewById<RelativeLayout>(R.id.rl_item_2)?.setOnClickListener(this)
            item2Safe = true
            riskCount++
        } else {
            item2Safe = false
        }
        // Opens the window in which dismiss reports onDismissed, until onItem4Result clears it.
        resultsReady = true
        scanCallback?.onItem2Checked()
    }

    // 取消扫描
    fun cancelScan() {
        // Stops the staged chain and blocks result notifications, but leaves the card visible and
        // does not notify the host.
        scanning = false
        stopped = true
        connectingAnim?.cancel()
    }

    fun dismiss() {
        isVisible = false
        // onDismissed is sent only between item 2's result and the arrival of item 4's result.
        if (resultsReady) {
            scanCallback?.onDismissed()
        }
        scanning = false
        stopped = true
        connectingAnim?.cancel()
    }

    fun isScanning(): Boolean {
        return scanning
    }

    private fun notifyResult() {
        // A manual stop suppresses the final report even if the scan already completed.
        if (stopped) {
            return
        }
        scanCallback?.onResult(item1Safe, item2Safe, item4Safe, item5Safe, riskCount, ksnRisk, sslRisk)
    }

    private fun notifyNoRisk() {
        if (stopped) {
            return
        }
        scanCallback?.onNoRisk()
    }

    private fun markLinkScanDone() {
        linkScanDone = true
        // Whichever of this and markSslScanDone runs second triggers completion.
        if (sslScanDone){
            onScanComplete()
        }
    }

    private fun markSslScanDone() {
        sslScanDone = true
        if (linkScanDone) {
            onScanComplete()
        }
    }

    /**
     * Host contract: the item-checked hooks let it feed items 4 and 5, and exactly one of onResult
     * or onNoRisk follows onAllScansDone unless stopped.
     */
    interface ScanCallback {
        fun onResult(
            item1Safe: Boolean,
            item2Safe: Boolean,
            item4Safe: Boolean,
            item5Safe: Boolean,
            riskCount: Int,
            ksnRisk: Boolean,
            sslRisk: Boolean
        )

        /**
         * Receives the fixed indexes mapped in onClick, only for rows marked unsafe.
         */
        fun onItemClick(index: Int)

        fun onAllScansDone()

        fun onNoRisk()

        fun onItem2Checked()

        fun onItem4Checked()

        fun onDismissed()
    }
}
