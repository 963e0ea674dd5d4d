/*
 * Drives a network-management screen: it reads mobile-data, Wi-Fi, location and usage-access state
 * into fields, and updateNetworkState and refreshHeadView turn those fields into text, icons and
 * visibility for the header, switch, tools, warning, traffic, Wi-Fi info and nearby-network cards.
 * Initial risk flags come from intent extras in initParams. Later updates come from RxBus
 * WifiEvent and WifiCheckEvent subscriptions and from the background scanWifi coroutine. Taps
 * funnel through onClick into handleClick, which opens other screens or starts permission flows.
 * Those flows set pending flags that onResume reads and clears when the user comes back from
 * settings, dialogs or prompts.
 */
package com.cylerix.android.wifi.ui.network

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.dialog.PermissionSingleDialog
import com.android.pelrivik.component.ComponentManager
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.util.WifiAttackChecker
import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.data.Flow24HourInfo
import com.cylerix.android.wifi.data.WifiInfo
import com.cylerix.android.wifi.ui.network.adapter.WifiNearbyAdapter
import com.cylerix.android.wifi.ui.network.flowmonitoring.FlowMonitoring2Activity
import com.cylerix.android.wifi.ui.network.flowmonitoring.FlowMonitoring2ReportActivity
import com.cylerix.android.wifi.ui.network.repair.NetworkRepairActivity
import com.cylerix.android.wifi.ui.network.wifi.WifiNearbyActivity
import com.cylerix.android.wifi.ui.network.wifi.WifiSafeguard2Activity
import com.cylerix.android.wifi.ui.network.wifi.WifiShareInfoActivity
import com.cylerix.android.wifi.ui.network.wifi.WifiSpeedActivity
import com.cylerix.android.wifi.ui.widget.WiFiInfoView
import com.cylerix.android.phonecleaner.util.BackgroundPermission
import com.cylerix.android.wifi.util.NetUtils
import com.cylerix.android.wifi.util.NetworkRepairUtils
import com.cylerix.android.wifi.util.WifiHelper
import com.cylerix.android.wifi.util.cancelChecks
import com.cylerix.android.wifi.util.checkDnsSafe
import com.cylerix.android.wifi.util.getChannelScope
import com.cylerix.android.wifi.util.getConnectedFrequency
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseEventBean
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.event.WifiCheckEvent
import com.pelrivik.android.base.event.WifiEvent
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.NetworkUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.reflect.Method

/**
 * Implements View.OnClickListener itself, so initView can register this activity on every
 * clickable view. The view id then selects a branch in handleClick.
 */
class NetManageActivity : BaseActivity(), View.OnClickListener {

    /**
     * Id of the last tapped view, stored by onClick just before it dispatches to handleClick.
     */
    private var clickedViewId: Int = 0
    /**
     * SSID of the connected network, or empty while Wi-Fi is off. An empty value is what makes
     * wifiConnected false in updateNetworkState and scanWifi.
     */
    private var wifiSsid: String = ""
    /**
     * Memo for findView, mapping id to view so each id that resolves is looked up with
     * findViewById only once. Ids that resolve to null are not stored and are looked up again on
     * the next call.
     */
    private val viewCache = LinkedHashMap<Int, View>()
    /**
     * True only when mobile data is on and the SIM reports ready, so data switched on without a
     * usable SIM reads as off.
     */
    private var mobileEnabled: Boolean = false
    private var wifiEnabled: Boolean = false
    /**
     * Risk flags are seeded from intent extras in initParams and overwritten by scanWifi. dnsOk
     * and wifiEncrypted start true, so an unchecked network shows neither a DNS risk nor an
     * open-network risk.
     */
    private var dnsOk = true
    private var wifiEncrypted = true
    private var shamWifi: Boolean = false
    private var networkOk: Boolean = false
    private var wifiAttack: Boolean = false
    private var sslAttack: Boolean = false
    /**
     * Adapter for the traffic card's app list, fed at most five entries by refreshFlowCard from
     * the shared flowInfo.
     */
    private val flowAppsAdapter = FlowMonitoring2ReportActivity.FlowMonitoring2ReportAppsAdapter()
    /**
     * Gates the warning card together with warningCount. It is recomputed in updateNetworkState
     * only for a real SSID and otherwise keeps its last value.
     */
    private var hasWifiWarning = false
    /**
     * Passed to TextView.setText(Int), which treats it as a string resource id. updateNetworkState
     * sets it from getRiskStringRes on every call, which replaces the riskCount that a type-2
     * WifiCheckEvent stores just before that call.
     */
    private var warningCount = 0
    private var wifiHelper: WifiHelper = WifiHelper()
    /**
     * Last value read from NetworkRepairUtils.getChannelWidth. onResume compares it with a fresh
     * read to decide whether refreshWifiInfo must run again.
     */
    private var networkRepairState = 0
    private var wifiConnected = false
    /**
     * Holds the nearby-network rows built in refreshNearbyWifi, at most three per refresh.
     */
    private val nearbyWifiAdapter = WifiNearbyAdapter()
    /**
     * Set when the Wi-Fi info card is tapped without location permission. onResume reopens the
     * share screen once permission is held and clears the flag whether or not it did.
     */
    private var nearbyPermissionRequested = false
    private var locationServiceEnabled: Boolean = false
    private var locationPermissionGranted: Boolean = false
    /**
     * Set by checkLocationPermission so onResume knows the user may be coming back from location
     * settings or the permission prompt. It is cleared in onResume or by onPermissionsDenied.
     */
    private var locationCheckPending = false
    /**
     * Window after a Wi-Fi switch tap within which redirectToScanIfRecent still moves on to the
     * scan screen.
     */
    private val scanTimeoutMs = 3000L
    /**
     * Stays false until a type-3 WifiCheckEvent arrives. Until then, type_scan_results_available
     * events are ignored.
     */
    private var scanResultsAvailable = false
    /**
     * Set when usage-access settings are opened. Whichever of onResume and postBackgroundCheck
     * sees it first clears it and carries the flow on, so the second one does nothing for it.
     */
    private var usagePermissionPending = false
    /**
     * Set when Wi-Fi connects while the app is not in the foreground. onResume then replaces this
     * screen with the scan screen.
     */
    private var pendingScanRedirect: Boolean = false
    /**
     * The usage-access dialog while it exists. It is cleared by the dialog's dismiss callback and
     * whenever the grant is detected.
     */
    private var permissionDialog: PermissionSingleDialog? = null
    /**
     * Time of the last Wi-Fi switch tap, or 0 when none is pending. It is compared against
     * scanTimeoutMs.
     */
    private var enableClickTime = 0L

    // Polls until the usage stats permission has been granted.
    private val backgroundCheckTask: Runnable = object : Runnable {
        override fun run() {
            // Stops polling once the activity is destroyed, so the handler no longer runs this
            // task.
            if (isActivityDestroyed()) {
                AppContext.getHandler().removeCallbacks(this)
                return
            }
            // Builds a list that holds PACKAGE_USAGE_STATS only when it is granted. A check that
            // throws yields null instead of a list.
            val grantedPermissions: ArrayList<String>? = try {
                val list = ArrayList<String>()
                if (PermissionsHelper.hasUsageStatsPermission(this@NetManageActivity)) {
                    list.add(Manifest.permission.PACKAGE_USAGE_STATS)
                }
                list
            } catch (e: Exception) {
                null
            }
            // Not granted yet, so the same task is posted again to check one second later.
            if (AdHelper.isEmptyList(grantedPermissions)) {
                AppContext.getHandler().postDelayed(this, 1000L)
                return
            }
            // Granted: any queued copy of this task is removed, the event is logged, and the
            // follow-up work is posted to the main handler.
            AppContext.getHandler().removeCallbacks(this)
            StatisticsAgent.onEventWithValue("AppUsePermission_Opened", "NetManager")
            // Captures the task and the activity, so postBackgroundCheck can cancel the task and
            // start activities from this screen.
            val self = this
            val activity = this@NetManageActivity
            AppContext.post({
                postBackgroundCheck(self, activity)
            })
        }
    }

    /**
     * Completes the usage-access flow once polling sees the grant. It removes the task again,
     * dismisses the dialog and guide overlay, and, if the flow is still pending, finishes the
     * settings screen started with request code 10086. It then starts this activity with the
     * flow-monitoring mode extra that onNewIntent checks.
     */
    private fun postBackgroundCheck(task: Runnable, activity: NetManageActivity) {
        AppContext.getHandler().removeCallbacks(task)
        if (isActivityDestroyed()) {
            return
        }
        if (permissionDialog != null) {
            permissionDialog?.dismissAllowingStateLoss()
            permissionDialog = null
        }
        ComponentManager.getInstance().getStatusCallback().dismissGuide()
        // The same flag is checked and cleared in onResume, so only the first of the two places
        // continues the flow.
        if (usagePermissionPending) {
            usagePermissionPending = false
            // Failures in finishActivity and in startActivity are each swallowed, so one failing
            // step does not stop the next.
            try {
                activity.finishActivity(10086)
            } catch (e: Exception) {
            }
            try {
                val intent = Intent(activity, NetManageActivity::class.java)
                intent.putExtra("INTENT_PARAM_MODE", "INTENT_PARAM_MODE_FLOW_MONITORING")
                activity.startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Chooses the header state from cached flags, checked in order: nothing on; mobile only; both
     * on but Wi-Fi not connected; otherwise the Wi-Fi state. The last branch also covers Wi-Fi on
     * with mobile off, where an unconnected Wi-Fi shows the non-connected text. The background is
     * blue only when the network is OK and neither the warning flag nor the sham flag is set.
     */
    private fun refreshHeadView() {
        if (!mobileEnabled && !wifiEnabled) {
            findView<AppCompatImageView>(R.id.ivHeadIco)!!.setImageResource(R.drawable.ic_net_error)
            findView<TextView>(R.id.tvHeadTitle2)!!.setText(R.string.Network_WIFISafe_You_vedisabledallnetworks)
            setViewsVisibility(View.GONE, findView<AppCompatImageView>(R.id.ivHeadMinorIco))
            // INVISIBLE keeps the title's space; GONE removes it.
            findView<TextView>(R.id.tvHeadTitle1)!!.visibility = View.INVISIBLE
            findView<TextView>(R.id.tvHeadTitle3)!!.visibility = View.GONE
            findView<TextView>(R.id.tvHeadTitle2)!!.visibility = View.VISIBLE
            applyHeaderBackground(false)
        } else if (mobileEnabled && !wifiEnabled) {
            showNetworkOffHeader(networkOk)
        } else if (mobileEnabled && wifiEnabled && !wifiConnected) {
            showNetworkOffHeader(networkOk)
        } else {
            // Copies the flags to locals. The sub-branches below are tried in order: not
            // connected, no internet, risk, and then safe.
            val ok = networkOk
            val warning = hasWifiWarning
            val sham = shamWifi
            val notConnected = !wifiConnected
            val ssid = wifiSsid
            findView<AppCompatImageView>(R.id.ivHeadIco)!!.setImageResource(if (notConnected) R.drawable.ic_net_error else R.drawable.ic_net_wifi)
            findView<AppCompatImageView>(R.id.ivHeadMinorIco)!!.visibility = View.GONE
            if (notConnected) {
                findView<TextView>(R.id.tvHeadTitle1)!!.visibility = View.GONE
                findView<TextView>(R.id.tvHeadTitle2)!!.setText(R.string.Network_NetworkDetail_NonConnected)
                findView<TextView>(R.id.tvHeadTitle3)!!.visibility = View.GONE
                findView<TextView>(R.id.tvHeadTitle2)!!.visibility = View.VISIBLE
            } else if (!ok) {
                findView<TextView>(R.id.tvHeadTitle1)!!.text = ssid
                findView<TextView>(R.id.tvHeadTitle1)!!.visibility = View.VISIBLE
                findView<TextView>(R.id.tvHeadTitle3)!!.setText(R.string.Network_WIFISafe_Unabletoconnecttotheinternet)
                findView<TextView>(R.id.tvHeadTitle3)!!.visibility = View.VISIBLE
                findView<TextView>(R.id.tvHeadTitle2)!!.visibility = View.GONE
                findView<AppCompatImageView>(R.id.ivHeadMinorIco)!!.visibility = View.VISIBLE
                findView<AppCompatImageView>(R.id.ivHeadMinorIco)!!.setImageResource(R.drawable.ic_net_abnormal)
            } else if (warning || sham) {
                findView<TextView>(R.id.tvHeadTitle1)!!.text = ssid
                findView<TextView>(R.id.tvHeadTitle1)!!.visibility = View.VISIBLE
                findView<TextView>(R.id.tvHeadTitle3)!!.setText(R.string.Network_NetworkDetail_Risk)
                findView<TextView>(R.id.tvHeadTitle3)!!.visibility = View.VISIBLE
                findView<TextView>(R.id.tvHeadTitle2)!!.visibility = View.GONE
                findView<AppCompatImageView>(R.id.ivHeadMinorIco)!!.visibility = View.VISIBLE
                findView<AppCompatImageView>(R.id.ivHeadMinorIco)!!.setImageResource(R.drawable.ic_net_abnormal)
            } else if (ok) {
                findView<TextView>(R.id.tvHeadTitle1)!!.text = ssid
                findView<TextView>(R.id.tvHeadTitle1)!!.visibility = View.VISIBLE
                findView<TextView>(R.id.tvHeadTitle2)!!.visibility = View.GONE
                val view = findView<TextView>(R.id.tvHeadTitle3)!!
                // Safe time is the duration stored for the current SSID plus the time since the
                // stored start time. When no start time is stored, the default is the current
                // time, so that second part is about 0.
                val mStartTime = KvStore.getInstance().getLong("safe_wifi_start_time", System.currentTimeMillis())
                val dangerTimeMillisec = System.currentTimeMillis() - mStartTime
                val currentSsid = wifiHelper.getSsid()
                val safeDuration = KvStore.getInstance().getLong("safe_wifi_duration" + currentSsid, 0L)
                val totalDuration = safeDuration + dangerTimeMillisec
                cancelChecks()
                // Example: if toMinutes gives 135 and toHours gives 2, remainingMin is 135 - 120 =
                // 15 for the hours-and-minutes text. A value under 1 minute is shown as 1 minute.
                val minutes = AdHelper.toMinutes(totalDuration)
                val text = if (minutes < 1) {
                    getString(R.string.WiFiSafety_min, "1")
                } else if (minutes < 60) {
                    getString(R.string.WiFiSafety_min, minutes.toString())
                } else {
                    val hours = AdHelper.toHours(totalDuration)
                    val remainingMin = minutes - 60 * hours
                    getString(R.string.WiFiSafety_Protected3, hours.toString(), remainingMin.toString())
                }
                view.text = text
                findView<TextView>(R.id.tvHeadTitle3)!!.visibility = View.VISIBLE
            }
            applyHeaderBackground(ok && !warning && !sham)
        }
    }

    /**
     * Fills the 24-hour traffic card from the shared companion flowInfo. Without usage access it
     * shows only the permission row. With access but no flowInfo, the bars and list keep whatever
     * they showed before.
     */
    private fun refreshFlowCard() {
        val hideFlowCard = false
        setViewsVisibility(if (hideFlowCard) View.GONE else View.VISIBLE, findView<RelativeLayout>(R.id.layoutItemFlow))
        if (hideFlowCard) {
            return
        }
        setViewsVisibility(View.VISIBLE, findView<RelativeLayout>(R.id.layoutFlowList))
        setViewsVisibility(View.GONE, findView<RelativeLayout>(R.id.layoutFlowPermission))
        if (!PermissionsHelper.hasUsageStatsPermission(this)) {
            setViewsVisibility(View.VISIBLE, findView<RelativeLayout>(R.id.layoutFlowPermission))
            setViewsVisibility(View.GONE, findView<RelativeLayout>(R.id.layoutFlowList))
            return
        }
        val flow = flowInfo
        if (flow != null) {
            val wifiFlow = flow.getWifi24()
            val mobileFlow = flow.getMobile24()
            val totalFlow = wifiFlow + mobileFlow
            // Each bar shows its side's share of the total as a percent; for example, 300 bytes of
            // Wi-Fi and 100 of mobile give 75 and 25. When both are 0 the division is 0/0.0, which
            // is NaN, and toInt turns it into 0.
            findView<ProgressBar>(R.id.pbSumWifi)!!.progress = (wifiFlow / totalFlow.toDouble() * 100).toInt()
            findView<ProgressBar>(R.id.pbSumWifi)!!.max = 100
            findView<ProgressBar>(R.id.pbSumMobile)!!.progress = (mobileFlow / totalFlow.toDouble() * 100).toInt()
            findView<ProgressBar>(R.id.pbSumMobile)!!.max = 100
            findView<TextView>(R.id.tvSumWifi)!!.text = FormatUtil.formatFileSize(wifiFlow).getDisplayText()
            findView<TextView>(R.id.tvSumMobile)!!.text = FormatUtil.formatFileSize(mobileFlow).getDisplayText()
            val sumList = flow.getSumList()
            // Uses the summed list, falls back to the Wi-Fi list when the summed list is null or
            // empty, and keeps only the first five entries.
            val apps = if (sumList == null || sumList.isEmpty()) flow.getWifiList() else sumList
            flowAppsAdapter.setNewData(if (apps!!.size > 5) apps.subList(0, 5) else apps)
        }
    }

    /**
     * Shows the Wi-Fi info card only while Wi-Fi is on and connected. It passes RSSI (0 when no
     * info is available), link speed (-1 when none), the connected frequency, the scope computed
     * from it, and the channel-width value.
     */
    private fun refreshWifiInfo() {
        setViewsVisibility(if (wifiEnabled && wifiConnected) View.VISIBLE else View.GONE, findView<WiFiInfoView>(R.id.layoutItemWifiInfo))
        if (wifiEnabled && wifiConnected) {
            val rssi = wifiHelper.getConnectedWifiInfo()?.rssi ?: 0
            val linkSpeed = wifiHelper.getConnectedWifiInfo()?.linkSpeed ?: -1
            // Stored so that onResume can detect a later change and redraw the card.
            networkRepairState = NetworkRepairUtils.getChannelWidth()
            val channelWidth = getConnectedFrequency(this)
            val view = findView<WiFiInfoView>(R.id.layoutItemWifiInfo)
            view?.setWifiInfo(rssi, linkSpeed, channelWidth, getChannelScope(networkRepairState, channelWidth), networkRepairState)
        }
    }

    /**
     * Asks for coarse and fine location together. A denial reaches onPermissionsDenied, which
     * clears locationCheckPending.
     */
    private fun requestLocationPermission() {
        StatisticsAgent.onEventWithValue("PositionPermisiion_Continue_Click", "NetManager")
        if (!isFinishing) {
            PermissionsHelper.requestPermission(this, this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    /**
     * Without location permission, it marks the request and routes the tap to the location check
     * instead. onResume calls back in here once permission is held, and the extra tells the share
     * screen whether this open followed that permission detour.
     */
    private fun openWifiShare() {
        if (!hasLocationPermission()) {
            nearbyPermissionRequested = true
            handleClick(R.id.layoutNearbyWifiPermission)
            return
        }
        val isScanRequest = nearbyPermissionRequested
        val intent = Intent(this, WifiShareInfoActivity::class.java)
        intent.putExtra("key_is_scan_devices_count", isScanRequest)
        startActivity(intent)
    }

    /**
     * Re-reads device state into fields and recomputes the warning flag and text. It then sets
     * which parts of the switch, tools and warning cards are visible, and ends by refreshing the
     * traffic, Wi-Fi info and nearby cards. It does not redraw the header; callers that need the
     * header updated also call refreshHeadView.
     */
    private fun updateNetworkState() {
        wifiHelper.initManagers()
        // Data switched on without a ready SIM counts as mobile off.
        mobileEnabled = if (NetworkUtils.isMobileDataEnabled()) NetworkUtils.isSimReady(this) else false
        wifiEnabled = NetworkUtils.isWifiEnabled()
        locationServiceEnabled = PermissionsHelper.isLocationServiceEnabled(this)
        locationPermissionGranted = hasLocationPermission()
        wifiSsid = if (wifiEnabled) wifiHelper.getSsid() else ""
        // Connected means Wi-Fi is on and the SSID is not empty.
        wifiConnected = wifiEnabled && !TextUtils.isEmpty(wifiSsid)
        locationServiceEnabled = PermissionsHelper.isLocationServiceEnabled(this)
        locationPermissionGranted = hasLocationPermission()
        val hasLocationAccess = locationServiceEnabled && locationPermissionGranted
        // The encryption and sham flags are refreshed only while connected. Otherwise they keep
        // their previous values.
        if (wifiConnected) {
            wifiEncrypted = !wifiHelper.isCurrentNetworkOpen()
            val connectedInfo = wifiHelper.getConnectedWifiInfo()
            shamWifi = !AdHelper.isEmpty(connectedInfo?.bssid) && hasLocationAccess
        }
        // For an empty or "<unknown ssid>" SSID the warning flag keeps its last value. Otherwise
        // any one risk flag sets it, but only when location service and location permission are
        // both on.
        if (!(TextUtils.isEmpty(wifiSsid) || wifiSsid == "<unknown ssid>")) {
            hasWifiWarning = hasLocationAccess && (wifiAttack || sslAttack || !wifiEncrypted || !dnsOk || shamWifi)
        }
        // Recomputed on every call from the current flags.
        warningCount = WifiSafeguard2Activity.getRiskStringRes(wifiEncrypted, dnsOk, networkOk, shamWifi, wifiAttack, sslAttack)

        // Switch card: with both off, the double switch shows; with mobile off and Wi-Fi not
        // connected, the mobile switch shows; with Wi-Fi off and mobile on, the Wi-Fi switch
        // shows; in every other case the whole card is hidden.
        if (!wifiEnabled && !mobileEnabled) {
            setViewsVisibility(View.VISIBLE, findView<TextView>(R.id.tvNetSwitchTitle), findView<LinearLayout>(R.id.ll_double_switch))
            setViewsVisibility(View.GONE, findView<LinearLayout>(R.id.tvNetSwitchWifiHiht), findView<LinearLayout>(R.id.ll_switch_mobile), findView<LinearLayout>(R.id.ll_switch_wifi))
        } else if (!mobileEnabled && !wifiConnected) {
            setViewsVisibility(View.VISIBLE, findView<TextView>(R.id.tvNetSwitchTitle), findView<LinearLayout>(R.id.ll_switch_mobile))
            setViewsVisibility(View.GONE, findView<LinearLayout>(R.id.tvNetSwitchWifiHiht), findView<LinearLayout>(R.id.ll_double_switch), findView<LinearLayout>(R.id.ll_switch_wifi))
        } else if (!wifiEnabled && mobileEnabled) {
            setViewsVisibility(View.VISIBLE, findView<TextView>(R.id.tvNetSwitchWifi), findView<LinearLayout>(R.id.ll_switch_wifi))
            setViewsVisibility(View.GONE, findView<TextView>(R.id.tvNetSwitchTitle), findView<LinearLayout>(R.id.ll_double_switch), findView<LinearLayout>(R.id.ll_switch_mobile))
        } else {
            setViewsVisibility(View.GONE, findView<LinearLayout>(R.id.layoutItemNetSwitch))
        }

        // The tools card hides when nothing is on, or when Wi-Fi is on but unconnected and mobile
        // is off. Otherwise one of four layouts is picked, in the order written below.
        val hide = !mobileEnabled && !wifiEnabled ||
            (wifiEnabled && !mobileEnabled && !wifiConnected)
        val riskWifi = wifiEnabled && wifiConnected && !networkOk
        val mobileRisk = mobileEnabled && !networkOk
        if (hide) {
            setViewsVisibility(View.GONE, findView<LinearLayout>(R.id.layoutItemWifiTap))
        } else {
            setViewsVisibility(View.VISIBLE, findView<LinearLayout>(R.id.layoutItemWifiTap))
            // Both radios on, no Wi-Fi connection and no internet: only the repair button and the
            // two hints show.
            if (mobileEnabled && wifiEnabled && !wifiConnected && !networkOk) {
                findView<TextView>(R.id.tvWifiTapHiht2)!!.setText(R.string.Network_WIFISafe_PleasetryusingFixNetworktofixthenetworkissue)
                setViewsVisibility(View.VISIBLE, findView<TextView>(R.id.btnNetRepair), findView<TextView>(R.id.tvWifiTapHiht1), findView<TextView>(R.id.tvWifiTapHiht2))
                setViewsVisibility(View.GONE, findView<TextView>(R.id.tvWifiTapLocation), findView<TextView>(R.id.tvWifiTapSpeed), findView<TextView>(R.id.tvWifiTaRepair), findView<TextView>(R.id.tvNearbyWifi))
            } else if (riskWifi) {
                findView<TextView>(R.id.tvWifiTapHiht2)!!.setText(R.string.Network_NetworkDetail_Repiar)
                setViewsVisibility(View.VISIBLE, findView<TextView>(R.id.tvWifiTapHiht1), findView<TextView>(R.id.tvWifiTapHiht2), findView<TextView>(R.id.tvWifiTapLocation), findView<TextView>(R.id.tvWifiTaRepair), findView<TextView>(R.id.tvNearbyWifi))
                setViewsVisibility(View.GONE, findView<TextView>(R.id.btnNetRepair), findView<TextView>(R.id.tvWifiTapLocation), findView<TextView>(R.id.tvWifiTapSpeed))
            } else if (mobileRisk) {
                findView<TextView>(R.id.tvWifiTapHiht2)!!.setText(R.string.Network_WIFISafe_PleasetryusingFixNetworktofixthenetworkissue)
                setViewsVisibility(View.VISIBLE, findView<TextView>(R.id.btnNetRepair), findView<TextView>(R.id.tvWifiTapHiht1), findView<TextView>(R.id.tvWifiTapHiht2))
                setViewsVisibility(View.GONE, findView<TextView>(R.id.tvWifiTapLocation), findView<TextView>(R.id.tvWifiTapSpeed), findView<TextView>(R.id.tvWifiTaRepair), findView<TextView>(R.id.tvNearbyWifi))
            } else {
                // Healthy state: the speed and fix entries show and the hints hide. The nearby
                // entry follows the condition below, and the safety entry shows only while Wi-Fi
                // is on.
                setViewsVisibility(View.VISIBLE, findView<TextView>(R.id.tvWifiTapSpeed), findView<TextView>(R.id.tvWifiTaRepair))
                setViewsVisibility(View.GONE, findView<TextView>(R.id.tvWifiTapHiht1), findView<TextView>(R.id.tvWifiTapHiht2), findView<TextView>(R.id.btnNetRepair))
                setViewsVisibility(
                    if ((wifiConnected && !networkOk) || (!wifiConnected && wifiEnabled && mobileEnabled && networkOk)) View.VISIBLE else View.GONE,
                    findView<TextView>(R.id.tvNearbyWifi)
                )
                setViewsVisibility(if (!wifiEnabled) View.GONE else View.VISIBLE, findView<TextView>(R.id.tvWifiTapLocation))
            }
        }

        // Needs both the flag and a non-zero value, because warningCount is passed to setText as a
        // resource id.
        if (hasWifiWarning && warningCount > 0) {
            findView<TextView>(R.id.tvWifiWarning1)!!.setText(warningCount)
            setViewsVisibility(View.VISIBLE, findView<RelativeLayout>(R.id.layoutItemWifiWarning))
        } else {
            setViewsVisibility(View.GONE, findView<RelativeLayout>(R.id.layoutItemWifiWarning))
        }

        // The child refreshes run last, so they read the fields updated above.
        refreshFlowCard()
        refreshWifiInfo()
        refreshNearbyWifi(wifiEnabled, locationServiceEnabled, locationPermissionGranted)
    }

    /**
     * Header for the mobile-only states: a mobile icon, text chosen by ok, a minor warning icon
     * only when not ok, and a blue or red background set by ok.
     */
    private fun showNetworkOffHeader(ok: Boolean) {
        findView<AppCompatImageView>(R.id.ivHeadIco)!!.setImageResource(R.drawable.ic_net_mobile)
        findView<TextView>(R.id.tvHeadTitle2)!!.setText(
            if (ok) R.string.Network_WIFISafe_Mobilenetworkisenabled
            else R.string.Network_WIFISafe_Unabletoconnecttotheinternet
        )
        setViewsVisibility(if (ok) View.GONE else View.VISIBLE, findView<AppCompatImageView>(R.id.ivHeadMinorIco))
        findView<AppCompatImageView>(R.id.ivHeadMinorIco)!!.setImageResource(R.drawable.ic_net_warning2)
        findView<TextView>(R.id.tvHeadTitle1)!!.visibility = View.INVISIBLE
        findView<TextView>(R.id.tvHeadTitle3)!!.visibility = View.GONE
        findView<TextView>(R.id.tvHeadTitle2)!!.visibility = View.VISIBLE
        applyHeaderBackground(ok)
    }

    /**
     * Paints the status bar, the title bar and the header with the same blue or red start color or
     * gradient, so the three stay in step.
     */
    private fun applyHeaderBackground(ok: Boolean) {
        val start = if (ok) R.color.gradient_blue_start else R.color.gradient_red_start
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, start))
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, start))
        findView<RelativeLayout>(R.id.layoutHead)?.setBackgroundResource(
            if (ok) R.drawable.gradient_blue else R.drawable.gradient_red
        )
    }

    override fun getLayoutId2(): Int = R.layout.activity_net_manager

    /**
     * Registers this activity as the click listener on every interactive view and subscribes to
     * Wi-Fi and check events. bindToLifecycle ties each subscription to the activity lifecycle.
     * Events are observed on the main thread because their handlers touch views, and errors are
     * dropped.
     */
    override fun initView() {
        findView<LinearLayout>(R.id.ll_switch_mobile_h)?.setOnClickListener(this)
        findView<LinearLayout>(R.id.ll_switch_mobile)?.setOnClickListener(this)
        findView<LinearLayout>(R.id.ll_switch_wifi_h)?.setOnClickListener(this)
        findView<LinearLayout>(R.id.ll_switch_wifi)?.setOnClickListener(this)
        findView<TextView>(R.id.tvWifiTapLocation)?.setOnClickListener(this)
        findView<TextView>(R.id.tvWifiTapSpeed)?.setOnClickListener(this)
        findView<TextView>(R.id.tvWifiTaRepair)?.setOnClickListener(this)
        findView<TextView>(R.id.btnNetRepair)?.setOnClickListener(this)
        findView<RelativeLayout>(R.id.layoutItemWifiWarning)?.setOnClickListener(this)
        findView<WiFiInfoView>(R.id.layoutItemWifiInfo)?.setOnClickListener(this)
        findView<RelativeLayout>(R.id.layoutNearbyWifiPermission)?.setOnClickListener(this)
        findView<TextView>(R.id.tvFlowAppsMore)?.setOnClickListener(this)
        findView<TextView>(R.id.tvNearbyWifiMore)?.setOnClickListener(this)
        findView<RelativeLayout>(R.id.layoutFlowPermission)?.setOnClickListener(this)
        findView<TextView>(R.id.tvNearbyWifi)?.setOnClickListener(this)

        RxBus.getInstance()
            .observeEvent(WifiEvent::class.java)
            .compose(bindToLifecycle<WifiEvent>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { event: WifiEvent? -> onWifiEvent(event) },
                { }
            )

        RxBus.getInstance()
            .observeEvent(WifiCheckEvent::class.java)
            .compose(bindToLifecycle<WifiCheckEvent>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { event: WifiCheckEvent? -> onWifiCheckEvent(event) },
                { }
            )
    }

    /**
     * Sets up the title bar and both lists and seeds the risk flags from extras. It then calls
     * updateNetworkState before logging, so the logged values reflect current device state.
     */
    override fun initParams(savedInstanceState: Bundle?) {
        initTitleBar()
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.gradient_blue_start))
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.gradient_blue_start))
        findView<RecyclerView>(R.id.rvFlowApps)!!.layoutManager = LinearLayoutManager(this)
        findView<RecyclerView>(R.id.rvFlowApps)!!.adapter = flowAppsAdapter
        // Tapping any app row behaves like tapping the traffic "more" link.
        flowAppsAdapter.setOnItemClickListener { _, _, _ -> handleClick(R.id.tvFlowAppsMore) }
        findView<RecyclerView>(R.id.rvNearbyWifiList)!!.layoutManager = LinearLayoutManager(this)
        findView<RecyclerView>(R.id.rvNearbyWifiList)!!.adapter = nearbyWifiAdapter
        // Tapping any nearby-network row behaves like tapping the nearby "more" link.
        nearbyWifiAdapter.itemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, _ -> handleClick(R.id.tvNearbyWifiMore) }
        // Missing extras default to: network not OK, DNS OK, and no sham, ARP or SSL risk.
        networkOk = intent.getBooleanExtra("key_is_network_ok", false)
        shamWifi = intent.getBooleanExtra("key_is_sham_wifi", false)
        dnsOk = intent.getBooleanExtra("key_wifiDnsOk", true)
        wifiAttack = intent.getBooleanExtra("key_isWifiAttack", false)
        sslAttack = intent.getBooleanExtra("key_isSslAttack", false)
        updateNetworkState()
        StatisticsAgent.onEventWithMap(
            "NetManager_Main_Show",
            StatisticsAgent.buildParams(
                "Mobile_Switch", if (mobileEnabled) "On" else "Off",
                "Wifi_Switch", if (!wifiEnabled) "Off" else "On",
                "Wifi_Connected", if (wifiConnected) "Yes" else "No",
                "Wifi_Statu", if (wifiConnected && networkOk) "Good" else "Bad",
                "Mobile_Statu", if (!mobileEnabled || wifiConnected || !networkOk) "Bad" else "Good",
                if (wifiEnabled) "Wifi_Safe" else "", if (!hasWifiWarning && networkOk && wifiConnected) "Yes" else "No",
                "Usage_Permission", if (!PermissionsHelper.hasUsageStatsPermission(this)) "No" else "Yes"
            )
        )
    }

    /**
     * Handles Wi-Fi broadcasts delivered through RxBus. Disabling redraws the screen at once,
     * while enabling only starts a scan. A new connection replaces this screen with the scan
     * screen, or, when the app is in the background, defers that to onResume.
     */
    private fun onWifiEvent(event: WifiEvent?) {
        if (event == null) {
            return
        }
        when (event.type) {
            "type_wifi_disabled" -> {
                wifiEnabled = false
                updateNetworkState()
                refreshHeadView()
            }
            "type_scan_results_available" -> {
                // Scan results are acted on only after a type-3 WifiCheckEvent has set
                // scanResultsAvailable.
                if (!scanResultsAvailable) {
                    return
                }
                if (NetworkUtils.isWifiEnabled()) {
                    scanWifi()
                }
            }
            "type_wifi_enabled" -> {
                wifiEnabled = true
                wifiHelper.initManagers()
                wifiHelper.scanNetworks()
            }
            "type_wifi_connected" -> {
                if (ComponentManager.getInstance().getStatusCallback().isForeground()) {
                    startActivityByClass(NetManageScanActivity::class.java)
                    finish()
                } else {
                    pendingScanRedirect = true
                }
            }
        }
    }

    /**
     * Type 1 marks the network OK. Type 2 carries a risk count and the network state. Type 3
     * unlocks handling of scan results. Other types are ignored.
     */
    private fun onWifiCheckEvent(event: WifiCheckEvent?) {
        if (event == null) {
            return
        }
        when (event.type) {
            1 -> {
                networkOk = true
                updateNetworkState()
            }
            2 -> {
                hasWifiWarning = event.riskCount > 0
                warningCount = event.riskCount
                networkOk = event.isNetworkOk
                updateNetworkState()
            }
            3 -> scanResultsAvailable = true
        }
    }

    // Re-checks the connected network's risks in the background, then refreshes the screen.
    private fun scanWifi() {
        // Checks run on the IO thread. Field updates and the view refresh switch to Main because
        // the fields are read there and the refresh touches views.
        AdHelper.mainScope().launch(Dispatchers.IO) {
            val ssid = wifiHelper.getSsid()
            val serviceEnabled = PermissionsHelper.isLocationServiceEnabled(this@NetManageActivity)
            val permissionGranted = hasLocationPermission()
            val hasLocationAccess = serviceEnabled && permissionGranted
            val encrypted = !wifiHelper.isCurrentNetworkOpen()
            val arpAttacked = !WifiAttackChecker.isArpNormal()
            val sslAttacked = WifiAttackChecker.isSslAttacked()
            val bssid = wifiHelper.getConnectedWifiInfo()?.bssid
            // Uses the same sham rule as updateNetworkState: a non-empty BSSID together with
            // location access.
            val sham = !AdHelper.isEmpty(bssid) && hasLocationAccess
            val dnsSafe = checkDnsSafe(null)
            withContext(Dispatchers.Main) {
                wifiSsid = ssid
                // Set from the SSID alone here. updateNetworkState, run just below, recomputes it
                // with the Wi-Fi enabled check.
                wifiConnected = !TextUtils.isEmpty(ssid)
                locationServiceEnabled = serviceEnabled
                locationPermissionGranted = permissionGranted
                wifiEncrypted = encrypted
                wifiAttack = arpAttacked
                sslAttack = sslAttacked
                dnsOk = dnsSafe
                shamWifi = sham
                // This rule leaves out the sham flag. updateNetworkState runs right after and
                // recomputes hasWifiWarning with shamWifi included whenever the SSID is real.
                hasWifiWarning = hasLocationAccess && (arpAttacked || sslAttacked || !encrypted || !dnsSafe)
                updateNetworkState()
                refreshHeadView()
            }
        }
    }

    /**
     * Ignores null views. Otherwise it stores the id and passes it to the shared dispatcher.
     */
    override fun onClick(view: View?) {
        if (view == null) {
            return
        }
        clickedViewId = view.id
        handleClick(clickedViewId)
    }

    /**
     * Single dispatcher for taps, also called directly by list-row clicks and openWifiShare. Most
     * branches log an event and open another screen. The Wi-Fi and mobile switch branches try to
     * turn the radio on and move to the scan screen when that works.
     */
    @SuppressLint("StringFormatMatches", "StringFormatInvalid")
    private fun handleClick(id: Int) {
        when (id) {
            R.id.ll_switch_wifi, R.id.ll_switch_wifi_h -> {
                // Where the system Wi-Fi panel is to be used, it is opened with request code 101
                // and this branch ends.
                if (NetworkUtils.shouldOpenWifiPanel()) {
                    NetworkUtils.openWifiPanel(this, 101)
                    return
                }
                // Records the tap time before enabling Wi-Fi, so redirectToScanIfRecent can tell
                // the change is fresh.
                enableClickTime = System.currentTimeMillis()
                val wifiWasEnabled = NetworkUtils.isWifiEnabled()
                NetworkUtils.openWifi()
                // Waits 300 ms for the switch to take effect before reading the state again;
                // wifiWasEnabled is the state before the tap. With a 3000 ms window, the redirect
                // normally fires after this wait, and a toast shows if Wi-Fi is still off.
                AdHelper.mainScope().launch {
                    delay(300L)
                    StatisticsAgent.onEventWithParams("NetManager_Main_Enable_Click", "Net", "Wifi", "Turn", if (wifiWasEnabled) "On" else "Off")
                    if (NetworkUtils.isWifiEnabled()) {
                        redirectToScanIfRecent()
                    } else {
                        DeviceUtils.showLongToast(R.string.Network_NetworkRepair_RepairFailed)
                    }
                }
            }
            R.id.ll_switch_mobile_h, R.id.ll_switch_mobile -> {
                // Above API 26 with targetSdk above 26, the connectivity panel is tried first. If
                // no activity resolves it, the reflective path below is tried.
                if (AppContext.get().getApplication().applicationInfo.targetSdkVersion > 26 && Build.VERSION.SDK_INT > 26) {
                    val intent = Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
                    if (intent.resolveActivityInfo(packageManager, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        startActivityForResult(intent, 101)
                        return
                    }
                }
                // Calls setDataEnabled(true) by reflection. Failures are printed, and the code
                // goes on to read the resulting state.
                try {
                    val tm = Utils.get().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                    if (tm != null) {
                        val method: Method? = tm.javaClass.getDeclaredMethod("setDataEnabled", Boolean::class.javaPrimitiveType)
                        method?.invoke(tm, true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val mobileEnabled = NetworkUtils.isMobileDataEnabled() && NetworkUtils.isSimReady(this)
                StatisticsAgent.onEventWithParams("NetManager_Main_Enable_Click", "Net", "Mobile", "Turn", if (mobileEnabled) "On" else "Off")
                // Clears any pending Wi-Fi tap time.
                enableClickTime = 0L
                if (mobileEnabled) {
                    updateNetworkState()
                    startActivityByClass(NetManageScanActivity::class.java)
                } else {
                    DeviceUtils.showLongToast(R.string.Network_NetworkRepair_RepairFailed)
                }
            }
            R.id.tvWifiTapLocation -> {
                StatisticsAgent.onEvent("NetManager_Main_Panel_Safety_Click")
                startActivityByClass(WifiSafeguard2Activity::class.java)
            }
            R.id.tvWifiTapSpeed -> {
                StatisticsAgent.onEvent("NetManager_Main_Panel_Speed_Click")
                startActivityByClass(WifiSpeedActivity::class.java)
            }
            R.id.tvWifiTaRepair -> {
                StatisticsAgent.onEvent("NetManager_Main_Panel_Fix_Click")
                startActivityByClass(NetworkRepairActivity::class.java)
            }
            R.id.btnNetRepair -> {
                StatisticsAgent.onEvent("NetManager_Main_Panel_MobileFix_Click")
                startActivityByClass(NetworkRepairActivity::class.java)
            }
            R.id.layoutItemWifiWarning -> {
                startActivityByClass(WifiSafeguard2Activity::class.java)
            }
            R.id.layoutItemWifiInfo -> {
                StatisticsAgent.onEvent("NetManager_Main_Sharedvice_Click")
                openWifiShare()
            }
            R.id.tvFlowAppsMore -> {
                StatisticsAgent.onEvent("NetManager_Main_TrafficDetail_Click")
                openFlowMonitoring(false)
            }
            R.id.tvNearbyWifi -> {
                // Re-reads location state at tap time. With both service and permission on it
                // opens the nearby list; otherwise it starts the location check.
                locationServiceEnabled = PermissionsHelper.isLocationServiceEnabled(this)
                locationPermissionGranted = hasLocationPermission()
                if (locationServiceEnabled && locationPermissionGranted) {
                    StatisticsAgent.onEvent("NetManager_Main_NearbyWifi_Click")
                    startActivityByClass(WifiNearbyActivity::class.java)
                } else {
                    checkLocationPermission()
                }
            }
            R.id.layoutNearbyWifiPermission -> {
                checkLocationPermission()
            }
            R.id.tvNearbyWifiMore -> {
                StatisticsAgent.onEvent("NetManager_Main_NearbyWifi_Click")
                startActivityByClass(WifiNearbyActivity::class.java)
            }
            R.id.layoutFlowPermission -> {
                StatisticsAgent.onEvent("NetManager_Main_Permission_Click")
                showUsagePermissionDialog()
            }
        }
    }

    // Goes to the scan screen when the network came up shortly after the switch was tapped.
    private fun redirectToScanIfRecent(): Boolean {
        // Example: a tap at time t checked at t+300 ms gives 300 < 3000, so the scan screen opens
        // and this one finishes. Past the window, the tap time is reset to 0 and false is
        // returned.
        return if (System.currentTimeMillis() - enableClickTime < scanTimeoutMs) {
            startActivityByClass(NetManageScanActivity::class.java)
            finish()
            true
        } else {
            enableClickTime = 0L
            false
        }
    }

    /**
     * Checks coarse and fine location through a single PermissionsHelper.hasPermissions call. It
     * is shared by the share, nearby and resume paths.
     */
    fun hasLocationPermission(): Boolean {
        return PermissionsHelper.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Shows the usage-access dialog unless one is already visible. Its confirm action opens
     * usage-access settings and, depending on device checks, schedules backgroundCheckTask
     * polling. Its dismiss callback clears permissionDialog.
     */
    fun showUsagePermissionDialog() {
        if (permissionDialog != null) {
            val current = permissionDialog
            if (current?.isVisible == true) {
                return
            }
        }
        StatisticsAgent.onEventWithValue("AppUsePermission_Show", "NetManager")
        permissionDialog = PermissionSingleDialog()
        // The description text depends on the device maker. Any maker not listed gets the same
        // text as the last listed one.
        val permissionDesc = when {
            DeviceUtils.isOppoDevice() -> getString(R.string.PhoneBoost_AppUsePermission_OPPO)
            DeviceUtils.isVivoDevice() -> getString(R.string.PhoneBoost_AppUsePermission_VIVO)
            DeviceUtils.isHuaweiOrHonorDevice() -> getString(R.string.PhoneBoost_AppUsePermission_Huawei)
            DeviceUtils.isXiaomiDevice() -> getString(R.string.PhoneBoost_AppUsePermission_MI)
            DeviceUtils.isSamsungDevice() -> getString(R.string.PhoneBoost_AppUsePermission_Samsung)
            else -> getString(R.string.PhoneBoost_AppUsePermission_Samsung)
        }
        permissionDialog?.permission = permissionDesc
        permissionDialog?.descResId = R.string.PhoneBoost_AccessibilityPermission_Dialoge1
        if (!isFinishing) {
            permissionDialog?.show(supportFragmentManager, "")
        }
        permissionDialog?.confirmClick = {
            StatisticsAgent.onEventWithValue("AppUsePermission_Continue_Click", "NetManager")
            startUsagePermission()
            val currentPermission = KvStore.getInstance().getBoolean("open_background_pop_permission", false)
            var shouldSchedule = true
            try {
                // Polling is on by default. On this maker, a version code below the fixed
                // threshold counts as granted; otherwise hasBackgroundPopPermission decides.
                if (DeviceUtils.isXiaomiDevice()) {
                    val cached = DeviceUtils.getMiuiVersionCode()
                    val permission = when {
                        cached == null || cached != 0L -> {
                            if (cached!! < 1471449600L) {
                                BackgroundPermission.YES
                            } else if (PermissionsHelper.hasBackgroundPopPermission(this)) {
                                BackgroundPermission.YES
                            } else {
                                BackgroundPermission.NO
                            }
                        }
                        PermissionsHelper.hasBackgroundPopPermission(this) -> BackgroundPermission.YES
                        else -> BackgroundPermission.NO
                    }
                    shouldSchedule = when (permission) {
                        BackgroundPermission.YES -> true
                        BackgroundPermission.NO -> false
                        else -> currentPermission
                    }
                } else if (DeviceUtils.isVivoDevice()) {
                    // On this maker, the stored open_background_pop_permission value decides, but
                    // only when its permission page can be opened. Otherwise polling stays on.
                    if (NetUtils.canOpenVivoPermissionPage(this)) {
                        shouldSchedule = currentPermission
                    }
                }
            } catch (e: Exception) {
                // A failing device check leaves shouldSchedule at whatever value it had reached.
                e.printStackTrace()
            }
            if (shouldSchedule) {
                postBackgroundChecks()
            }
        }
        // Clearing the field lets the next showUsagePermissionDialog call build a fresh dialog.
        permissionDialog?.dismissCallBack = {
            permissionDialog = null
        }
    }

    /**
     * Opens usage-access settings with request code 10086, which postBackgroundCheck later passes
     * to finishActivity. It then marks the flow pending and shows the guide overlay 88 ms later if
     * the activity is not finishing.
     */
    private fun startUsagePermission() {
        PermissionsHelper.openUsageAccessSetting(this, 10086)
        usagePermissionPending = true
        AppContext.postDelayed({
            if (!isFinishing) {
                ComponentManager.getInstance().getStatusCallback().showGuide(this)
            }
        }, 88L)
    }

    /**
     * The first poll runs one second later. Throwables from posting are swallowed.
     */
    private fun postBackgroundChecks() {
        try {
            AppContext.getHandler().postDelayed(backgroundCheckTask, 1000L)
        } catch (t: Throwable) {
        }
    }

    /**
     * Leads the user to the first missing piece: location service first, then permission. When
     * both are present, it refreshes the nearby card. It always sets locationCheckPending, so
     * onResume re-checks when the user comes back.
     */
    private fun checkLocationPermission() {
        StatisticsAgent.onEvent("NetManager_Main_LocationPermission_Click")
        locationServiceEnabled = PermissionsHelper.isLocationServiceEnabled(this)
        locationPermissionGranted = hasLocationPermission()
        if (!locationServiceEnabled) {
            StatisticsAgent.onEventWithValue("PositionService_Continue_Click", "NetManager")
            PermissionsHelper.openLocationService(this)
        } else if (!locationPermissionGranted) {
            requestLocationPermission()
        } else {
            refreshNearbyWifi(wifiEnabled, locationServiceEnabled, locationPermissionGranted)
        }
        locationCheckPending = true
    }

    override fun initData() {
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails only where the result is used as
     * that type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

    override fun setupWindow() {
    }

    /**
     * flowInfo lives in the companion object and so outlives this activity. It is cleared here, so
     * a later refreshFlowCard leaves the traffic list unchanged until it is set again.
     */
    override fun onDestroy() {
        super.onDestroy()
        flowInfo = null
    }

    /**
     * Only the flow-monitoring mode extra, as sent by postBackgroundCheck, leads to
     * FlowMonitoring2Activity. Every other intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        when (intent?.getStringExtra("INTENT_PARAM_MODE")) {
            "INTENT_PARAM_MODE_FLOW_MONITORING" -> startActivityByClass(FlowMonitoring2Activity::class.java)
            else -> {}
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPermissionsGranted(requestCode: Int, grantPermissions: List<String>) {
        super.onPermissionsGranted(requestCode, grantPermissions)
        for (permission in grantPermissions) {
        }
    }

    /**
     * A denial ends the pending location check, so onResume does not act on it.
     */
    override fun onPermissionsDenied(requestCode: Int, deniedPermissions: List<String>) {
        super.onPermissionsDenied(requestCode, deniedPermissions)
        locationCheckPending = false
    }

    /**
     * Runs the checks for returning from elsewhere. A deferred scan redirect wins and finishes
     * this screen. Otherwise the header is redrawn, and each pending flow (share screen, traffic
     * card, location check, nearby list, Wi-Fi info, usage access) resumes when its flag and the
     * current state call for it.
     */
    override fun onResume() {
        super.onResume()
        if (pendingScanRedirect) {
            startActivityByClass(NetManageScanActivity::class.java)
            finish()
            return
        }
        refreshHeadView()
        if (nearbyPermissionRequested && hasLocationPermission()) {
            openWifiShare()
        }
        nearbyPermissionRequested = false
        // Redraws the traffic card when permission was just granted while the permission row is
        // showing, or when data exists but the list is still empty. && binds tighter than ||.
        if (findView<RelativeLayout>(R.id.layoutFlowPermission)!!.visibility == View.VISIBLE && PermissionsHelper.hasUsageStatsPermission(this) || flowAppsAdapter.itemCount == 0 && flowInfo != null) {
            refreshFlowCard()
        }
        // Acts only if service or permission changed since the stored values were read; with no
        // change, the pending flag is simply dropped. A change that still leaves a piece missing
        // sends the user to that next step.
        if (wifiEnabled && locationCheckPending) {
            val serviceEnabled = PermissionsHelper.isLocationServiceEnabled(this)
            val permissionGranted = hasLocationPermission()
            if (locationServiceEnabled != serviceEnabled || locationPermissionGranted != permissionGranted) {
                if (!serviceEnabled) {
                    StatisticsAgent.onEventWithValue("PositionService_Continue_Click", "NetManager")
                    PermissionsHelper.openLocationService(this)
                } else if (!permissionGranted) {
                    requestLocationPermission()
                } else if (serviceEnabled && permissionGranted) {
                    locationCheckPending = false
                    startActivityByClass(WifiNearbyActivity::class.java)
                }
                if (locationServiceEnabled != serviceEnabled) {
                    StatisticsAgent.onEventWithValue("PositionService_Opened", "NetManager")
                }
                if (locationPermissionGranted != permissionGranted) {
                    StatisticsAgent.onEventWithValue("PositionPermisiion_Opened", "NetManager")
                }
                // The fields are updated only after the comparisons above, which need the old
                // values.
                refreshNearbyWifi(wifiEnabled, serviceEnabled, permissionGranted)
                locationServiceEnabled = serviceEnabled
                locationPermissionGranted = permissionGranted
            } else {
                locationCheckPending = false
            }
        }
        // Fills an empty nearby list when the scanner already holds results.
        if (wifiEnabled && locationPermissionGranted && locationServiceEnabled && nearbyWifiAdapter.size() == 0) {
            if ((wifiHelper.getScanResults()?.size ?: 0) > 0) {
                refreshNearbyWifi(wifiEnabled, locationServiceEnabled, locationPermissionGranted)
            }
        }
        // The channel width changed while the screen was away, so the Wi-Fi info card is redrawn.
        if (networkRepairState != NetworkRepairUtils.getChannelWidth()) {
            refreshWifiInfo()
        }
        ComponentManager.getInstance().getStatusCallback().dismissGuide()
        // Coming back from usage-access settings: the dialog is dismissed if access was granted.
        // openFlowMonitoring then opens monitoring, or shows the dialog again if access is still
        // missing.
        if (usagePermissionPending) {
            usagePermissionPending = false
            if (PermissionsHelper.hasUsageStatsPermission(this)) {
                StatisticsAgent.onEventWithValue("AppUsePermission_Opened", "NetManager")
                permissionDialog?.dismissAllowingStateLoss()
                permissionDialog = null
            }
            openFlowMonitoring(false)
        }
    }

    /**
     * Removes the polling task only when isActivityDestroyed reports true. Otherwise polling keeps
     * running while settings are in front.
     */
    override fun onStop() {
        super.onStop()
        if (isActivityDestroyed()) {
            try {
                AppContext.getHandler().removeCallbacks(backgroundCheckTask)
            } catch (t: Throwable) {
            }
        }
    }

    /**
     * flowInfo is a public, mutable, static field shared by every instance. It is read by
     * refreshFlowCard and onResume and cleared in onDestroy.
     */
    companion object {
        var flowInfo: Flow24HourInfo? = null
    }

    /**
     * Gate for the monitoring screen: without usage access it shows the dialog instead. The flag
     * only controls whether the opened event is logged.
     */
    private fun openFlowMonitoring(withOpenStatistic: Boolean) {
        if (!PermissionsHelper.hasUsageStatsPermission(this)) {
            showUsagePermissionDialog()
        } else {
            if (withOpenStatistic) {
                StatisticsAgent.onEventWithValue("AppUsePermission_Opened", "NetManager")
            }
            startActivityByClass(FlowMonitoring2Activity::class.java)
        }
    }

    /**
     * Null views are skipped, so ids missing from the layout are tolerated.
     */
    private fun setViewsVisibility(visibility: Int, vararg views: View?) {
        for (view in views) {
            view?.visibility = visibility
        }
    }

    /**
     * Takes the state as parameters, so onResume can pass fresh values before storing them. The
     * card shows only while Wi-Fi is on. With location ready, it starts a scan and lists up to
     * three results; otherwise it shows the permission row with text for the missing piece.
     */
    private fun refreshNearbyWifi(wifiEnabled: Boolean, serviceEnabled: Boolean, permissionGranted: Boolean) {
        setViewsVisibility(if (wifiEnabled) View.VISIBLE else View.GONE, findView<LinearLayout>(R.id.layoutItemNearbyWifi))
        val locationReady = permissionGranted && serviceEnabled
        setViewsVisibility(if (locationReady) View.GONE else View.VISIBLE, findView<RelativeLayout>(R.id.layoutNearbyWifiPermission))
        setViewsVisibility(if (locationReady) View.VISIBLE else View.GONE, findView<RecyclerView>(R.id.rvNearbyWifiList), findView<TextView>(R.id.tvNearbyWifiMore))
        if (locationReady) {
            // Reads the results right after asking for a scan.
            wifiHelper.scanNetworks()
            val wifiInfos = ArrayList<BaseEventBean>()
            val scanResults: List<ScanResult?>? = wifiHelper.getScanResults()
            if (scanResults != null) {
                for (scanResult in scanResults) {
                    // The loop keeps going past three entries but adds nothing more. Null entries
                    // are skipped.
                    if (wifiInfos.size < 3 && scanResult != null) {
                        val wifiInfo = WifiInfo(scanResult.SSID, scanResult.capabilities, scanResult.level)
                        wifiInfo.type = 7
                        wifiInfos.add(wifiInfo)
                    }
                }
            }
            // The list is cleared only when new entries exist, so an empty scan keeps the old
            // rows, and addAll then appends.
            if (wifiInfos.isNotEmpty()) {
                nearbyWifiAdapter.clear()
            }
            nearbyWifiAdapter.addAll(wifiInfos)
        } else if (!serviceEnabled) {
            // The service check comes first, so the service text wins when both the service and
            // the permission are missing.
            findView<TextView>(R.id.tvNearbyWifiPermission2)!!.setText(R.string.Network_WIFISafe_KeepCleanr_open_location_service_wifi)
        } else if (!permissionGranted) {
            findView<TextView>(R.id.tvNearbyWifiPermission2)!!.setText(R.string.Network_WIFISafe_KeepCleanrequirespositioningaccesstodetectnearbyactiveWiFinetworks)
        }
    }
}
