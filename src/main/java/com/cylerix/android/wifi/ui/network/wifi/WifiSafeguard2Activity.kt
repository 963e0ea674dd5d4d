/*
 * Runs a Wi-Fi safety check screen. When Wi-Fi is on and connected, it starts the scan view, whose
 * callbacks drive the presenter's checks. The results end in a safe or danger panel, each with a
 * native ad. When Wi-Fi is off or not connected, one button either turns Wi-Fi on or opens the
 * nearby-networks screen, but only once location service and location permission are both present.
 * Missing ones are requested through system settings, a runtime permission request, or a two-step
 * dialog that a one-second poller keeps current. Fields such as pendingClickId,
 * permissionEventType and locationEventType carry the chosen action and its analytics context
 * across these asynchronous round trips, while WifiEvent broadcasts keep the button and the scan
 * in step with Wi-Fi state.
 */
package com.cylerix.android.wifi.ui.network.wifi

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.dialog.CommonDialog
import com.android.pelrivik.baseui.dialog.CommonTipDialog
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.ui.dialog.WifiPermissionStepDialog
import com.cylerix.android.wifi.ui.dialog.WifiPermissionTipDialog
import com.cylerix.android.wifi.ui.network.NetManageActivity
import com.cylerix.android.wifi.ui.network.NetManageScanActivity
import com.cylerix.android.wifi.util.NetworkRepairUtils
import com.cylerix.android.wifi.util.SpannableTextHelper
import com.cylerix.android.wifi.util.WifiHelper
import com.cylerix.android.wifi.util.getNullString
import com.jalvator.ads.optAdApi.AdHelper
import com.jalvator.ads.optAdApi.f.Destroyable
import com.pelrivik.android.base.ActivityStack
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.o.ResultEvent
import com.pelrivik.android.base.event.WifiEvent
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.NetworkUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import com.yanzhenjie.permission.PermissionListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_wifi_status2.*

class WifiSafeguard2Activity : BaseActivity(), WifiDetailView, View.OnClickListener, WifiSafeScan2View.ScanCallback, CommonTipDialog.OnSubmitListener, CommonDialog.ButtonListener {
    // Created in initView, so it is null before then; every use goes through a safe call and
    // treats null as Wi-Fi off or as an absent SSID.
    private var wifiHelper: WifiHelper? = null
    // Last tip dialog built by onItemClick. Its submit tag is the clicked item index, which
    // onSubmit passes on to onConfirmClick.
    private var noticeDialog: CommonTipDialog? = null
    // Created in setupWindow with the application context. It runs the lock and security checks
    // and reports back through the WifiDetailView methods below.
    private var presenter: WifiDetailPresenter? = null
    // Shown on back while a scan runs. Its request code 3 routes a confirm to the stop branch of
    // onConfirmClick.
    private var stopScanDialog: CommonDialog? = null
    
    // -1 means no service-enable event is pending. logLocationServiceEnabled logs the pending code
    // once and then resets it, so each enable is counted a single time.
    private var permissionEventType = -1 // 0: ResultWifiNearby, 1: OpenWifi, 2: DisconnectNearby, 3: ResultDisconnect, 4: ScanningRisk
    // Uses the same 0–4 codes as permissionEventType, but for a missing runtime location
    // permission. onSucceed or logLocationEnabled reset it to -1 after logging.
    private var locationEventType = -1
    // True only when both service and permission were missing and the two-step dialog flow
    // started. onSucceed uses it to pick the "_Permission_" variant of each event name.
    private var isPermissionFlow = false
    private var resumeCount = 0
    // Set just before the nearby screen opens and cleared when result 789 comes back. While it is
    // true, a connected event does not restart the scan here.
    private var isOpeningNearby = false
    // Keeps onNoRisk from rebuilding the safe panel, its ad and its ResultEvent on repeat calls.
    // onResult clears it.
    private var isResultShown = false
    // Set when Wi-Fi had to be enabled on the way to the nearby screen. The "type_wifi_enabled"
    // event consumes it, so the nearby screen opens once per request.
    private var hasPendingEnableWifi = false
    
    // R.id.tv_nearby_wifi + 321 marks the "change wifi" flow started from a risk result
    private var pendingClickId: Int = -1
    // Risk code from the latest onResult. It is used by the change-Wi-Fi button, where 0 counts as
    // safe.
    private var lastRiskCode: Int = 0
    private var wifiPromptDialog: WifiPermissionTipDialog? = null
    private var permissionStepDialog: WifiPermissionStepDialog? = null
    // Handle of the ad currently shown. showNativeAd destroys it before loading the next one, so
    // only one handle is kept.
    private var adDestroyable: Destroyable? = null

    // Repeats every 1000 ms while the step dialog is visible, updating its check marks and missing
    // count. It stops once both location service and permission are present, when the dialog is no
    // longer visible, or when the activity is destroyed.
    private val wifiPermissionPoller = object : Runnable {
        override fun run() {
            if (isActivityDestroyed()) {
                AppContext.getHandler().removeCallbacks(this)
                return
            }
            
            // An exception from either check counts as not available, so the loop keeps polling
            // instead of crashing.
            val hasLocationService = try { PermissionsHelper.isLocationServiceEnabled(this@WifiSafeguard2Activity) } catch (e: Exception) { false }
            val hasLocationPermission = try { checkLocationPermission() } catch (e: Exception) { false }

            // Number of missing items, from 0 to 2. For example, service on and permission off
            // gives 0 + 1 = 1.
            val count = (if (hasLocationService) 0 else 1) + (if (hasLocationPermission) 0 else 1)

            // With both present, it logs the pending enable events, ends the loop and closes the
            // dialog. dismissAllowingStateLoss lets this happen even after the activity has saved
            // its state.
            if (hasLocationService && hasLocationPermission) {
                logLocationServiceEnabled()
                logLocationEnabled()
                AppContext.getHandler().removeCallbacks(this)
                permissionStepDialog?.dismissAllowingStateLoss()
            } else {
                val stepDialog = permissionStepDialog
                // The dialog is updated only while it is showing; once it has been closed, the
                // else branch ends the loop.
                if (stepDialog != null && stepDialog.isVisible) {
                    if (hasLocationService) {
                        logLocationServiceEnabled()
                        permissionStepDialog?.checkPermission("PERMISSION_SERVICE")
                    } else {
                        permissionStepDialog?.uncheckPermission("PERMISSION_SERVICE")
                    }
                    
                    if (hasLocationPermission) {
                        logLocationEnabled()
                        permissionStepDialog?.checkPermission("PERMISSION_LOCATION")
                    } else {
                        permissionStepDialog?.uncheckPermission("PERMISSION_LOCATION")
                    }
                    permissionStepDialog?.let { dialog ->
                        val clAll = dialog.view?.findViewById<ConstraintLayout>(R.id.cl_all)
                        // Posted to the dialog's root layout, so the count refresh runs once that
                        // view is attached.
                        clAll?.post {
                            dialog.refreshPermissionCount(count)
                        }
                    }
                    // Schedules the next tick one second later.
                    AppContext.getHandler().postDelayed(this, 1000)
                } else {
                    AppContext.getHandler().removeCallbacks(this)
                }
            }
        }
    }

    override fun getLayoutId2() = R.layout.activity_wifi_status2

    // Logs the screen view, clears the first-visit flag and tints the status bar and title bar.
    // The scan view is set up but kept hidden.
    override fun initParams(bundle: Bundle?) {
        StatisticsAgent.logEvent("NetManager_WifiSafeScanning_Show")
        KvStore.getInstance().putBoolean("is_first_to_wifi", false)
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.gradient_blue_start))
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.gradient_blue_start))
        titleBar?.setSubPageTitle(R.string.WiFiSafety)
        safescanview?.setTopShow()
        safescanview?.visibility = View.GONE
    }

    override fun initData() {
        btn_wifi_open?.setOnClickListener(this)
        layout_wifi_device?.setOnClickListener(this)
        layout_speed_test?.setOnClickListener(this)
        layout_near?.setOnClickListener(this)
        btn_wifi_close?.setOnClickListener(this)
        btn_go_on?.setOnClickListener(this)
        // The scan view reports its steps back through this activity's ScanCallback methods, such
        // as onItem2Checked and onAllScansDone.
        safescanview?.setOnScanCallBack(this)
        
        // Bound on the main thread while the activity is created, so it is disposed at destroy and
        // a connect after an ad has covered the screen still restarts the scan. Events are handled
        // on the main thread, and errors are swallowed by the empty handler.
        RxBus.getInstance()
            .observeEvent(WifiEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<WifiEvent>())
            .subscribe({ event ->
                if (event == null) return@subscribe
                // Events with no type are ignored.
                val type = event.getType() ?: return@subscribe
                when (type) {
                    "type_wifi_disabled" -> {
                        // Wi-Fi off: updateWifiIcon shows the panel with the open-Wi-Fi text.
                        updateWifiIcon()
                    }
                    "type_wifi_disconnected" -> {
                    }
                    "type_scan_results_available" -> {
                    }
                    "type_wifi_enabled" -> {
                        // Wi-Fi on: updateWifiIcon switches the button to the nearby text. A
                        // pending request then opens the nearby screen, and the flag is cleared
                        // first so this happens only once.
                        updateWifiIcon()
                        if (hasPendingEnableWifi) {
                            hasPendingEnableWifi = false
                            goToNearbyActivity()
                        }
                    }
                    "type_wifi_connected" -> {
                        // A new connection restarts the scan, unless the nearby screen is open and
                        // will report through result 789.
                        if (!isOpeningNearby) {
                            showSafeResult()
                        }
                    }
                }
            }) { }
    }

    override fun setupWindow() {
        // The scan callbacks and showMaxSpeed read presenter through safe calls, so before this
        // runs they do nothing.
        presenter = WifiDetailPresenterImpl(applicationContext, this)
    }

    // Records the open time, refreshes the safe-session record and then chooses between starting
    // the scan and showing the nearby button.
    override fun initView() {
        KvStore.getInstance().putLong("open_time_wifi_safety", System.currentTimeMillis())
        wifiHelper = WifiHelper()
        if (wifiHelper?.isWifiEnabled() == true) {
            // The safe session is kept only while the stored SSID matches the current one. For
            // example, stored "HomeNet" and current "Cafe" replace the name with "Cafe" and
            // restart the start time at now.
            val savedSafeSsid = KvStore.getInstance().getString("safe_wifi_name", null)
            if (AdHelper.isNotEmpty(savedSafeSsid) && savedSafeSsid == wifiHelper?.getSsid()) {
                // Same network as the stored safe session
            } else {
                KvStore.getInstance().putString("safe_wifi_name", wifiHelper?.getSsid() ?: null)
                KvStore.getInstance().putLong("safe_wifi_start_time", System.currentTimeMillis())
            }
            
            // Enabled and connected starts the scan; enabled but not connected offers the nearby
            // screen instead.
            if (NetworkUtils.isWifiConnected()) {
                showSafeResult()
            } else {
                showNearbyWifiButton()
            }
        } else {
            // The button text doubles as state: onClick and onOpenWifiClicked compare it with
            // these strings to decide what a tap does.
            btn_wifi_open?.text = getString(R.string.WiFiSafety_OpenWiFi)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    // Starts the scan view and hides the open-Wi-Fi panel. It runs on the initial connection, on
    // connected events, and when the nearby screen returns without data.
    private fun showSafeResult() {
        wifiHelper?.getSsid()
        safescanview?.startScan()
        rl_open_wifi?.visibility = View.GONE
    }

    // Maps the tapped item index to the dialog text. Indices 4, 5, 7 and 8 get their own content
    // and show event; every other index asks whether to disconnect.
    override fun onItemClick(index: Int) {
        val resId = when (index) {
            4 -> {
                StatisticsAgent.logEvent("NetManager_UnusualDialoge1_Show")
                R.string.WiFiSafety_DangerousContent1
            }
            5 -> {
                StatisticsAgent.logEvent("NetManager_UnusualDialoge2_Show")
                R.string.WiFiSafety_DangerousContent2
            }
            7 -> {
                StatisticsAgent.logEvent("NetManager_UnusualDialoge3_Show")
                R.string.WiFiSafety_DangerousContent3
            }
            8 -> {
                StatisticsAgent.logEvent("NetManager_UnusualDialoge4_Show")
                R.string.WiFiSafety_DangerousContent4
            }
            else -> {
                R.string.WiFiSafety_WhethertoDisconnect
            }
        }
        val content = getString(resId)
        noticeDialog = CommonTipDialog().apply {
            this.content = content
            submitText = this@WifiSafeguard2Activity.getString(R.string.WiFiSafety_Confirm)
            // The tag reaches onConfirmClick unchanged: 2 disconnects the current network, while
            // tags such as 4 or 8 only finish the activity.
            setSubmitTag(index)
        }
        // The dialog is not shown on a finishing activity, so it is not added to a fragment
        // manager that is being torn down.
        if (!isFinishing) {
            noticeDialog?.show(supportFragmentManager, "")
        }
        noticeDialog?.setCallback(this)
    }

    // Stores maxSpeed under the bare SSID key. The separate "wifi_max_speed" key is only ever raised:
    // with 500 stored, a presenter value of 800 replaces it and 300 leaves 500.
    override fun showMaxSpeed(maxSpeed: Long) {
        KvStore.getInstance().putLong(wifiHelper?.getSsid(), maxSpeed)
        val currentMaxSpeed = KvStore.getInstance().getLong("wifi_max_speed" + wifiHelper?.getSsid(), 0L)
        // A missing presenter counts as 0, which never replaces a stored value.
        val presenterMaxSpeed = presenter?.getMaxSpeed() ?: 0L
        if (currentMaxSpeed < presenterMaxSpeed) {
            KvStore.getInstance().putLong("wifi_max_speed" + wifiHelper?.getSsid(), presenterMaxSpeed)
        }
    }

    override fun showSpeed(averageSpeed: Long) {
    }

    // Passes the presenter's lock check to the scan view as the result for item 4.
    override fun showLockState(isLock: Boolean) {
        safescanview?.onItem4Result(isLock)
    }

    // Passes the security check to the scan view's item 5.
    override fun showSecurityState(isSecurity: Boolean) {
        safescanview?.updateItem5(isSecurity)
    }

    // Called once the scan view reports that every step is done; it switches the view to its
    // finished state.
    override fun onAllScansDone() {
        safescanview?.showScanFinished()
    }

    // Back never leaves directly: during a scan it asks for confirmation, otherwise it finishes.
    override fun onBackPressed() {
        showStopScanDialog()
    }

    override fun onPause() {
        super.onPause()
    }

    // Request code 3 makes a confirm stop the scan in onConfirmClick. The dialog is registered as
    // an observer of this activity's lifecycle.
    private fun showStopScanDialog() {
        if (safescanview?.isScanning() == true) {
            StatisticsAgent.logEvent("NetManager_Scanning_Stop_Dialog_Show")
            val content = getString(R.string.WiFiSafety_Content2)
            stopScanDialog = CommonDialog().apply {
                setContent(content)
                setRequestCode(3)
                setButtonListener(this@WifiSafeguard2Activity)
            }
            stopScanDialog?.let { lifecycle.addObserver(it) }
            if (!isFinishing) {
                stopScanDialog?.show(supportFragmentManager, "")
            }
        } else {
            finish()
        }
    }

    // Cleanup runs only when isActivityDestroyed reports true. An ordinary stop, such as a trip to
    // location settings, returns early so the poller and the scan go on when the user comes back.
    override fun onStop() {
        super.onStop()
        if (!isActivityDestroyed()) {
            return
        }
        // The poller removal has its own try, so a failure there does not skip cancelling the scan
        // or closing the dialogs.
        try { AppContext.getHandler().removeCallbacks(wifiPermissionPoller) } catch (t: Throwable) {}
        try {
            safescanview?.cancelScan()
            com.alibaba.fastjson.parser.AppHelpers.dismissDialogs(wifiPromptDialog, permissionStepDialog, noticeDialog, stopScanDialog)
        } catch (t: Throwable) {}
    }

    // Tip dialogs and common dialogs share one code space, so both are handled by onConfirmClick.
    override fun onSubmit(tag: Int?) = onConfirmClick(tag)

    override fun onCancelClick(requestCode: Int?) {
    }

    override fun onConfirmClick(requestCode: Int?) {
        when (requestCode) {
            // Disconnects the current network by its id before finishing; with no connection info,
            // it only finishes.
            2 -> {
                val info = wifiHelper?.getConnectedWifiInfo()
                if (info != null) {
                    wifiHelper?.disconnectNetwork(info.networkId)
                }
                finish()
            }
            // Confirmed stop: logs the event, dismisses the scan view and closes the screen.
            3 -> {
                StatisticsAgent.logEvent("NetManager_Scanning_Stop_Dialog_Stop_Click")
                safescanview?.dismiss()
                finish()
            }
            else -> {
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        // One fast-click guard for every button, checked before the id is examined.
        if (AppActionUtils.isFastClick()) return
        
        when (v?.id) {
            R.id.btn_wifi_close -> {
                if (AppActionUtils.isFastClick()) return
                StatisticsAgent.logEventValue("NetManager_WifiSafeResult_Click", "Change_Wifi")
                val riskCode = lastRiskCode
                // Stores whether the last result was safe, with risk code 0 as the only safe
                // value.
                KvStore.getInstance().putBoolean("wifi_is_safe", riskCode == 0)
                // The offset id makes onSucceed replay this change-Wi-Fi action with the stored
                // risk code once permission is granted.
                pendingClickId = R.id.tv_nearby_wifi + 321
                lastRiskCode = riskCode
                // isNearby false with a non-null risk code selects event code 4 in
                // handleWifiActionResult.
                handleWifiActionResult(false, riskCode)
                setStatusBarColor2(R.color.gradient_blue_start)
                titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.gradient_blue_start))
            }
            R.id.btn_go_on -> {
                if (AppActionUtils.isFastClick()) return
                StatisticsAgent.logEventValue("NetManager_WifiSafeResult_Click", "Continue_Use")
                // If NetManageActivity is already in the stack, this goes through onBackPressed,
                // which finishes the activity when no scan runs. Otherwise it opens
                // NetManageScanActivity.
                if (ActivityStack.getInstance().isActivityExist(NetManageActivity::class.java.name)) {
                    onBackPressed()
                } else {
                    startActivityByClass(NetManageScanActivity::class.java)
                }
            }
            R.id.layout_wifi_device -> {
                if (AppActionUtils.isFastClick()) return
                StatisticsAgent.logEventValue("NetManager_WifiSafeResult_Click", "Shared_Device")
                startActivityByClass(WifiShareInfoActivity::class.java)
            }
            R.id.layout_speed_test -> {
                if (AppActionUtils.isFastClick()) return
                StatisticsAgent.logEventValue("NetManager_WifiSafeResult_Click", "Wifi_Speed")
                // Request code 790 is answered in onActivityResult.
                startActivityForResult(Intent(this, WifiSpeedActivity::class.java), 790)
            }
            R.id.layout_near -> {
                if (AppActionUtils.isFastClick()) return
                StatisticsAgent.logEventValue("NetManager_WifiSafeResult_Click", "Nearby_Wifi")
                // A null risk code with isNearby true selects event code 0.
                handleWifiActionResult(true, null)
            }
            R.id.ll_speed -> {
                startActivityForResult(Intent(this, WifiSpeedActivity::class.java), 790)
            }
            R.id.btn_wifi_open -> {
                pendingClickId = R.id.btn_wifi_open
                // The current button text only picks the click event; onOpenWifiClicked reads the
                // text again to choose the action.
                if (getString(R.string.text_view_wifi_nearby) == btn_wifi_open?.text) {
                    StatisticsAgent.logEvent("NetManager_Disconnect_WiFi_Nearby_Click")
                } else if (getString(R.string.WiFiSafety_OpenWiFi) == btn_wifi_open?.text) {
                    StatisticsAgent.logEvent("NetManager_OpenWifi_Click")
                }
                onOpenWifiClicked()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            790 -> {
                val prevMax = KvStore.getInstance().getLong(wifiHelper?.getSsid(), 0L)
            }
            // Result from the nearby screen: it clears the opening flag and then reevaluates the
            // Wi-Fi state from scratch.
            789 -> {
                isOpeningNearby = false
                if (wifiHelper?.isWifiEnabled() == true) {
                    if (NetworkUtils.isWifiConnected()) {
                        val ssid = wifiHelper?.getSsid()
                        // When the SSID equals getNullString(), the screen is left unchanged.
                        if (ssid != getNullString()) {
                             if (data != null) {
                                 // "is_no_scan" only refreshes the session and hides the scan
                                 // view. Otherwise a positive "no_ok_count" becomes the risk code,
                                 // so 2 stores "wifi_is_safe" as false, while 0 shows the safe
                                 // panel through onNoRisk.
                                 if (data.getBooleanExtra("is_no_scan", false)) {
                                     updateSafeDuration()
                                     safescanview?.visibility = View.GONE
                                 } else {
                                     val noOkCount = data.getIntExtra("no_ok_count", 0)
                                     if (noOkCount > 0) {
                                         onAdPrepare(noOkCount)
                                     } else {
                                         onNoRisk()
                                     }
                                 }
                             } else {
                                 // With no result data, the network is scanned again.
                                 showSafeResult()
                             }
                         }
                    } else {
                        // Wi-Fi is enabled but not connected, so the button offers the nearby
                        // screen.
                        showNearbyWifiButton()
                    }
                } else {
                    // Wi-Fi is off, so the button goes back to the open-Wi-Fi action.
                    btn_wifi_open?.text = getString(R.string.WiFiSafety_OpenWiFi)
                }
            }
            791 -> {
                // Return from location settings: the pending service code is logged only if the
                // user actually turned the service on.
                if (PermissionsHelper.isLocationServiceEnabled(this)) {
                    when (permissionEventType) {
                        0 -> StatisticsAgent.logEvent("NetManager_Result_WiFi_Nearby_Service_enable")
                        1 -> StatisticsAgent.logEvent("NetManager_OpenWifi_Location_Service_enable")
                        2 -> StatisticsAgent.logEvent("NetManager_Disconnect_WiFi_Nearby_Service_enable")
                        3 -> StatisticsAgent.logEvent("NetManager_Result_Disconnect_Service_enable")
                        4 -> StatisticsAgent.logEvent("NetManager_Scanning_Risk_Change_Service_enable")
                    }
                }
            }
        }
    }

    // Logs the safe result every time, but builds the safe panel, its ad and the ResultEvent only
    // on the first call after a danger result or after opening.
    override fun onNoRisk() {
        StatisticsAgent.logEventValue("NetManager_WifiSafeResult_Show", "Result_Safe=Yes")
        if (!isResultShown) {
            StatisticsAgent.logEventValue("WiFiSafety_Result_Show", "Safe")
            layout_result?.visibility = View.VISIBLE
            showNativeAd(layout_ad, null)
            layout_safe?.visibility = View.VISIBLE
            tv_wifi_name_ok?.text = wifiHelper?.getSsid() ?: ""
            val connectCount = NetworkRepairUtils.getConnectedDeviceCount().toString()
            tv_connect_count?.text = SpannableTextHelper.buildHighlightedText(R.string.WIFIsafety_btn_connected_device, R.color.t6, connectCount)
            layout_danger?.visibility = View.GONE
            setStatusBarColor2(R.color.gradient_blue_start)
            titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.gradient_blue_start))
            // Resource 0 is also what getRiskStringRes returns when no check fails.
            RxBus.getInstance().post(ResultEvent(2, 0, true))
            isResultShown = true
        }
        // Runs on every call, even when the panel was already built.
        onAdPrepare(0)
    }

    // Stores "wifi_is_safe" (true only for riskCode 0), hides the open-Wi-Fi panel and the scan
    // view, and refreshes the safe session. No ad work happens here.
    fun onAdPrepare(riskCode: Int) {
        KvStore.getInstance().putBoolean("wifi_is_safe", riskCode == 0)
        rl_open_wifi?.visibility = View.GONE
        updateSafeDuration()
        safescanview?.visibility = View.GONE
    }

    override fun onResult(isSafePassword: Boolean, isFakeWifi: Boolean, isDns: Boolean, isProtect: Boolean, riskCode: Int, isAttacker: Boolean, isRealNetPop: Boolean) {
        // Concatenates a tag for each failing check with no separator. For example, a weak
        // password plus an attacker gives "unsecurePswwifiAttack", and the string is empty when
        // all checks pass.
        val issue = (if (!isSafePassword) "unsecurePsw" else "") +
                (if (!isDns) "dnsError" else "") +
                (if (!isProtect) "notNetwork" else "") +
                (if (isFakeWifi) "fakeWifi" else "") +
                (if (isAttacker) "wifiAttack" else "") +
                (if (isRealNetPop) "sslAttack" else "")

        StatisticsAgent.logEventParams("NetManager_WifiSafeResult_Show", "Result_Safe", "No", "Issues", issue)
        
        // Kept for the change-Wi-Fi button, which writes it to "wifi_is_safe" and passes it on to
        // the nearby flow.
        lastRiskCode = riskCode
        // The danger result replaces the safe one, so a later safe result is shown again.
        isResultShown = false
        layout_result?.visibility = View.VISIBLE
        showNativeAd(layout_ad_fail, null)
        layout_safe?.visibility = View.GONE
        layout_danger?.visibility = View.VISIBLE
        tv_danger_wifi_name?.text = wifiHelper?.getSsid() ?: ""
        setStatusBarColor2(R.color.gradient_red_start)
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.gradient_red_start))
        
        // The first three flags mean the check passed, so their rows show when false; the last
        // three mean a problem was found, so their rows show when true.
        layout_psw?.visibility = if (isSafePassword) View.GONE else View.VISIBLE
        layout_dns?.visibility = if (isDns) View.GONE else View.VISIBLE
        layout_enable?.visibility = if (isProtect) View.GONE else View.VISIBLE
        layout_fake?.visibility = if (isFakeWifi) View.VISIBLE else View.GONE
        layout_wifi_attack?.visibility = if (isAttacker) View.VISIBLE else View.GONE
        layout_ssl?.visibility = if (isRealNetPop) View.VISIBLE else View.GONE
        
        val resId = getRiskStringRes(isSafePassword, isDns, isProtect, isFakeWifi, isAttacker, isRealNetPop)
        // Posts the highest-priority risk text together with isProtect for other listeners.
        RxBus.getInstance().post(ResultEvent(2, resId, isProtect))
    }

    // Destroys the previous ad first, so only the newest handle is kept. layout_ad is hidden
    // before loading, and loadWithDefaults ties the load to this activity's lifecycle.
    private fun showNativeAd(adLayout: ViewGroup?, wallLayout: ViewGroup?) {
        adDestroyable?.destroy()
        layout_ad?.visibility = View.GONE
        adDestroyable = InnovaAdUtil.reportAndShowMixNative(adLayout, wallLayout, "WifiSafe_Result_Native", null, null, false) {}
        adDestroyable?.let { InnovaAdUtil.loadWithDefaults(it, lifecycle) }
    }

    override fun onItem2Checked() {
        // The scan view's step 2 asks the presenter for the lock state; the answer returns through
        // showLockState.
        presenter?.checkLockState()
    }

    override fun onItem4Checked() {
        // The scan view's step 4 asks for the security state; the answer returns through
        // showSecurityState.
        presenter?.checkSecurityState()
    }

    override fun onDismissed() {
        // When the scan view is dismissed, the presenter asks for the Wi-Fi permission.
        presenter?.requestWifiPermission()
    }

    override fun onStop2() {
        // A stop from the scan view follows the same path as the back key.
        showStopScanDialog()
    }

    // Only location grants act here. The pending event code is logged once and reset, and then the
    // action stored in pendingClickId is replayed.
    override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
        val permission = grantPermissions[0]
        if (permission == Manifest.permission.ACCESS_COARSE_LOCATION || permission == Manifest.permission.ACCESS_FINE_LOCATION) {
            when (locationEventType) {
                0 -> {
                    StatisticsAgent.logEvent(if (isPermissionFlow) "WiFiSafety_Result_WiFi_Nearby_Permission_Location_enable" else "WiFiSafety_Result_WiFi_Nearby_Location_enable")
                    locationEventType = -1
                }
                1 -> {
                    StatisticsAgent.logEvent(if (isPermissionFlow) "WiFiSafety_OpenWifi_Permission_Location_enable" else "WiFiSafety_OpenWifi_Location_enable")
                    locationEventType = -1
                }
                2 -> {
                    StatisticsAgent.logEvent(if (isPermissionFlow) "WiFiSafety_Disconnect_WiFi_Nearby_Permission_Location_enable" else "WiFiSafety_Disconnect_WiFi_Nearby_Location_enable")
                    locationEventType = -1
                }
                3 -> {
                    StatisticsAgent.logEvent(if (isPermissionFlow) "WiFiSafety_Result_Disconnect_Permission_Location_enable" else "WiFiSafety_Result_Disconnect_Location_enable")
                    locationEventType = -1
                }
                4 -> {
                    StatisticsAgent.logEvent(if (isPermissionFlow) "WiFiSafety_Scanning_Risk_Change_Permission_Location_enable" else "WiFiSafety_Scanning_Risk_Change_Location_enable")
                    locationEventType = -1
                }
            }
            when (pendingClickId) {
                R.id.btn_wifi_open -> onOpenWifiClicked()
                R.id.tv_close_wifi -> handleWifiActionResult(false, null)
                R.id.tv_nearby_wifi -> handleWifiActionResult(true, null)
                // The offset id replays the change-Wi-Fi action with the risk code from the last
                // result.
                R.id.tv_nearby_wifi + 321 -> handleWifiActionResult(false, lastRiskCode)
            }
        }
    }

    @SuppressLint
    private fun updateSafeDuration() {
        rl_open_wifi?.visibility = View.GONE
        resumeCount++
        val ssid = wifiHelper?.getSsid() ?: ""
        val savedSafeSsid = KvStore.getInstance().getString("safe_wifi_name", null)
        if (!(AdHelper.isNotEmpty(savedSafeSsid) && savedSafeSsid == ssid)) {
            KvStore.getInstance().putString("safe_wifi_name", ssid)
            KvStore.getInstance().putLong("safe_wifi_start_time", System.currentTimeMillis())
        }
        val startTime = KvStore.getInstance().getLong("safe_wifi_start_time", System.currentTimeMillis())
        val elapsed = System.currentTimeMillis() - startTime
        val upTime = KvStore.getInstance().getLong("safe_wifi_duration$ssid", 0L) + elapsed
        val minutes = AdHelper.toMinutes(upTime)
        val upTimeText: String = when {
            minutes < 1 -> getString(R.string.WiFiSafety_min, 1)
            minutes < 60 -> getString(R.string.WiFiSafety_min, minutes)
            else -> {
                val hours = AdHelper.toHours(upTime)
                getString(R.string.WiFiSafety_Protected3, hours, minutes - hours * 60)
            }
        }
        val maxSpeed = KvStore.getInstance().getLong(ssid, 0L)
    }

    // Stops the enable spinner that was started when Wi-Fi enabling was requested. iv_wifi_open's
    // background must be an AnimationDrawable, or the cast throws.
    private fun updateWifiIcon() {
        val isConnected = wifiHelper?.isWifiEnabled() == true
        iv_wifi_open?.let {
            val iconAnim = it.background as AnimationDrawable
            if (iconAnim.isRunning) {
                iconAnim.stop()
            }
        }
        // Both branches keep the panel visible; only the button text changes with the Wi-Fi state.
        if (!isConnected) {
            rl_open_wifi?.visibility = View.VISIBLE
            btn_wifi_open?.text = getString(R.string.WiFiSafety_OpenWiFi)
        } else {
            rl_open_wifi?.visibility = View.VISIBLE
            showNearbyWifiButton()
        }
    }

    // The show event is logged only when the text actually changes, so repeated calls log once.
    private fun showNearbyWifiButton() {
        val nearbyText = getString(R.string.text_view_wifi_nearby)
        if (nearbyText != btn_wifi_open?.text) {
            StatisticsAgent.logEvent("NetManager_Disconnect_WiFi_Show")
            btn_wifi_open?.text = getString(R.string.text_view_wifi_nearby)
        }
    }

    // Nothing happens until location service and permission are both present. Each missing piece
    // is requested a different way, and the result comes back through the poller, result 791 or
    // onSucceed.
    private fun onOpenWifiClicked() {
        val isOpenWifi = getString(R.string.WiFiSafety_OpenWiFi) == btn_wifi_open?.text
        val isLocationServiceEnabled = PermissionsHelper.isLocationServiceEnabled(this)
        val hasLocationPermission = checkLocationPermission()
        
        if (isOpenWifi) {
            // Code 1 marks the open-Wi-Fi action and code 2 the nearby action; -1 means that piece
            // is already present.
            permissionEventType = if (!isLocationServiceEnabled) 1 else -1
            locationEventType = if (!hasLocationPermission) 1 else -1
        } else {
            permissionEventType = if (!isLocationServiceEnabled) 2 else -1
            locationEventType = if (!hasLocationPermission) 2 else -1
        }
        
        // When both are missing, the two-step dialog and the poller handle them. Service only
        // opens location settings with code 791; permission only requests it with this activity as
        // the listener.
        if (!isLocationServiceEnabled && !hasLocationPermission) {
            isPermissionFlow = true
            StatisticsAgent.logEvent(if (isOpenWifi) "WiFiSafety_OpenWifi_Permission_Show" else "WiFiSafety_Disconnect_WiFi_Nearby_Permission_Show")
            showWifiPermissionDialog()
            try { AppContext.getHandler().post(wifiPermissionPoller) } catch (ignored: Throwable) {}
        } else if (!isLocationServiceEnabled) {
            isPermissionFlow = false
            StatisticsAgent.logEvent(if (isOpenWifi) "WiFiSafety_OpenWifi_Location_Service_Apply" else "WiFiSafety_Disconnect_WiFi_Nearby_Service_Apply")
            startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 791)
        } else if (!hasLocationPermission) {
            isPermissionFlow = false
            StatisticsAgent.logEvent(if (isOpenWifi) "WiFiSafety_OpenWifi_Location_Apply" else "WiFiSafety_Disconnect_WiFi_Nearby_Location_Apply")
            requestLocationPermission(this)
        } else {
            // For the nearby action, Wi-Fi is enabled first with the pending flag set, so the
            // enabled event opens the nearby screen. The open-Wi-Fi action only enables, and the
            // enabled event then switches the button text.
            if (getString(R.string.text_view_wifi_nearby) == btn_wifi_open?.text) {
                if (wifiHelper?.isWifiEnabled() != true) {
                    hasPendingEnableWifi = true
                    iv_wifi_open?.let { (it.background as AnimationDrawable).start() }
                    wifiHelper?.enableWifi(this)
                } else {
                    goToNearbyActivity()
                }
            } else if (getString(R.string.WiFiSafety_OpenWiFi) == btn_wifi_open?.text) {
                if (wifiHelper?.isWifiEnabled() != true) {
                    iv_wifi_open?.let { (it.background as AnimationDrawable).start() }
                    wifiHelper?.enableWifi(this)
                }
            }
        }
    }

    // Shared path for the nearby and change-Wi-Fi actions. isNearby selects code 0; otherwise a
    // null riskCode selects 3 and any non-null value, including 0, selects 4.
    private fun handleWifiActionResult(isNearby: Boolean, riskCode: Int?) {
        val isLocationServiceEnabled = PermissionsHelper.isLocationServiceEnabled(this)
        val hasLocationPermission = checkLocationPermission()

        if (!isLocationServiceEnabled) {
            permissionEventType = if (isNearby) 0 else {
                if (riskCode == null) 3 else 4
            }
        } else {
            permissionEventType = -1
        }

        if (!hasLocationPermission) {
            locationEventType = if (isNearby) 0 else {
                if (riskCode != null) 4 else 3
            }
        } else {
            locationEventType = -1
        }

        // The choice of route matches onOpenWifiClicked; only the event names and codes differ.
        if (!isLocationServiceEnabled && !hasLocationPermission) {
            isPermissionFlow = true
            if (isNearby) {
                StatisticsAgent.logEvent("NetManager_Result_WiFi_Nearby_Permission_Show")
            } else if (riskCode != null) {
                StatisticsAgent.logEvent("NetManager_Scanning_Risk_Change_Permission_Show")
            } else {
                StatisticsAgent.logEvent("NetManager_Result_Disconnect_Permission_Show")
            }
            showWifiPermissionDialog()
            try { AppContext.getHandler().post(wifiPermissionPoller) } catch (ignored: Throwable) {}
        } else if (!isLocationServiceEnabled) {
            isPermissionFlow = false
            if (isNearby) {
                StatisticsAgent.logEvent("NetManager_Result_WiFi_Nearby_Service_Apply")
            } else {
                StatisticsAgent.logEvent(if (riskCode == null) "NetManager_Result_Disconnect_Service_Apply" else "NetManager_Scanning_Risk_Change_Service_Apply")
            }
            startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 791)
        } else if (!hasLocationPermission) {
            isPermissionFlow = false
            if (isNearby) {
                StatisticsAgent.logEvent("NetManager_Result_WiFi_Nearby_Location_Apply")
            } else {
                StatisticsAgent.logEvent(if (riskCode == null) "NetManager_Result_Disconnect_Location_Apply" else "NetManager_Scanning_Risk_Change_Location_Apply")
            }
            requestLocationPermission(this)
        } else {
             // If Wi-Fi is off, it is enabled and the enabled event opens the nearby screen.
             // Otherwise a pending change-Wi-Fi action first records its risk and hides the
             // panels, and then the nearby screen opens.
             if (wifiHelper?.isWifiEnabled() != true) {
                hasPendingEnableWifi = true
                iv_wifi_open?.let { (it.background as AnimationDrawable).start() }
                wifiHelper?.enableWifi(this)
            } else {
                if (pendingClickId == R.id.tv_nearby_wifi + 321) {
                    onAdPrepare(riskCode ?: 0)
                }
                goToNearbyActivity()
            }
        }
    }

    // Confirm closes the tip dialog and opens location settings. After 100 ms it shows the step
    // dialog and restarts the poller; the dialog's continue button asks for whatever is still
    // missing, service before permission.
    private fun showWifiPermissionDialog() {
        wifiPromptDialog = WifiPermissionTipDialog()
        if (!isFinishing) {
            wifiPromptDialog?.show(supportFragmentManager, "")
        }
        wifiPromptDialog?.confirmClick = {
            wifiPromptDialog?.dismissAllowingStateLoss()
            PermissionsHelper.openLocationSettings(this@WifiSafeguard2Activity)
            AppContext.runDelayed({
                // The delayed block may run after the activity is gone, so it checks before
                // creating the dialog.
                if (!isActivityDestroyed()) {
                    permissionStepDialog = WifiPermissionStepDialog()
                    if (!isFinishing) {
                        permissionStepDialog?.show(supportFragmentManager, "")
                    }
                    // Removing first keeps only one poller loop running, since the caller already
                    // posted one.
                    AppContext.getHandler().removeCallbacks(wifiPermissionPoller)
                    AppContext.getHandler().postDelayed(wifiPermissionPoller, 1000)
                    permissionStepDialog?.continueClick = {
                        val serviceEnabled = PermissionsHelper.isLocationServiceEnabled(this@WifiSafeguard2Activity)
                        val permissionGranted = checkLocationPermission()
                        if (!serviceEnabled) {
                            PermissionsHelper.openLocationSettings(this@WifiSafeguard2Activity)
                        } else if (!permissionGranted) {
                            requestLocationPermission(this@WifiSafeguard2Activity)
                        }
                    }
                }
            }, 100L)
        }
    }

    // The flag stops connected events from starting a scan here while the nearby screen is in
    // front.
    private fun goToNearbyActivity() {
        isOpeningNearby = true
        startActivityForResult(Intent(this, WifiNearbyActivity::class.java), 789)
        // This activity stays open to receive result 789 from the nearby screen.
    }

    // Logs the service-enable event for the pending code and then clears it; with -1 it returns
    // without logging.
    private fun logLocationServiceEnabled() {
        when (permissionEventType) {
            0 -> StatisticsAgent.logEvent("WiFiSafety_Result_WiFi_Nearby_Permission_Location_Service_enable")
            1 -> StatisticsAgent.logEvent("WiFiSafety_OpenWifi_Permission_Location_Service_enable")
            2 -> StatisticsAgent.logEvent("WiFiSafety_Disconnect_WiFi_Nearby_Permission_Location_Service_enable")
            3 -> StatisticsAgent.logEvent("WiFiSafety_Result_Disconnect_Permission_Location_Service_enable")
            4 -> StatisticsAgent.logEvent("WiFiSafety_Scanning_Risk_Change_Permission_Location_Service_enable")
            else -> return
        }
        permissionEventType = -1
    }

    // Same as logLocationServiceEnabled, but for the permission code.
    private fun logLocationEnabled() {
        when (locationEventType) {
            0 -> StatisticsAgent.logEvent("WiFiSafety_Result_WiFi_Nearby_Permission_Location_enable")
            1 -> StatisticsAgent.logEvent("WiFiSafety_OpenWifi_Permission_Location_enable")
            2 -> StatisticsAgent.logEvent("WiFiSafety_Disconnect_WiFi_Nearby_Permission_Location_enable")
            3 -> StatisticsAgent.logEvent("WiFiSafety_Result_Disconnect_Permission_Location_enable")
            4 -> StatisticsAgent.logEvent("WiFiSafety_Scanning_Risk_Change_Permission_Location_enable")
            else -> return
        }
        locationEventType = -1
    }

    // The first failing check in this fixed order wins. For example, dns false together with
    // attack true gives the dns text. When all checks pass the result is 0.
    companion object {
        @JvmStatic
        fun getRiskStringRes(
            safe: Boolean,
            dns: Boolean,
            network: Boolean,
            fake: Boolean,
            attack: Boolean,
            sslstrip: Boolean
        ): Int {
            return when {
                !safe -> R.string.Push_V3_FakeWifi_txt_2
                !dns -> R.string.Push_V3_FakeWifi_txt_3
                !network -> R.string.Push_V3_FakeWifi_txt_4
                fake -> R.string.Push_V3_FakeWifi_txt
                attack -> R.string.Push_V3_FakeWifi_txt_6
                sslstrip -> R.string.Push_V3_FakeWifi_txt_5
                else -> 0
            }
        }
    }

    // Requests both coarse and fine location; the listener's onSucceed receives the granted list.
    private fun requestLocationPermission(listener: PermissionListener) {
        PermissionsHelper.requestPermissions(this, listener, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    // True only when both coarse and fine location are granted.
    private fun checkLocationPermission(): Boolean {
        return PermissionsHelper.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }
}
