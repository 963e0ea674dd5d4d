/*
 * A home tab of function shortcuts. Clicks go through onClick into handleFunctionClick, which logs
 * statistics, checks the needed permission and either starts the target activity or shows a
 * permission dialog. View setup runs in two phases: initView only stores the view until
 * showPendingView sets viewReady, then builds the view again, binds listeners and refreshes
 * permission state. lastFunctionId remembers the chosen function so onPermissionsGranted and
 * refreshPermissionState can replay it after a grant. The network check list is kept in sync by
 * permissionCheckTask, which re-posts itself on the shared AppContext handler every second.
 */
package com.cylerix.android.phonecleaner.ui.home

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.android.skyunion.ad.event.AdEvent
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.baseui.dialog.PermissionSingleDialog
import com.android.pelrivik.component.ComponentManager
import com.android.pelrivik.statistics.StatisticsAgent
import com.android.skyunion.statistics.StatisticsFacade
import com.android.pelrivik.statistics.event.MainFunctionEvent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.command.IdCommand
import com.cylerix.android.phonecleaner.data.model.SocialAppInfo
import com.cylerix.android.phonecleaner.ui.accelerate.AccelerateActivity
import com.cylerix.android.phonecleaner.ui.accelerate.AppInfoCache
import com.cylerix.android.phonecleaner.ui.appmanage.AppManageActivity
import com.cylerix.android.phonecleaner.ui.battery.BatteryActivity
import com.cylerix.android.phonecleaner.ui.cpu.CpuActivity
import com.cylerix.android.phonecleaner.ui.dialog.CheckListDialog
import com.cylerix.android.phonecleaner.ui.imageclean.ImageCleanScanActivity
import com.cylerix.android.phonecleaner.ui.largefile.LargeFileCleanActivity
import com.cylerix.android.phonecleaner.ui.notificationmanage.NotificationCleanGuideActivity
import com.cylerix.android.phonecleaner.ui.permission.DangerousPermissionsActivity
import com.cylerix.android.phonecleaner.ui.permission.GuideUsageActivity
import com.cylerix.android.phonecleaner.ui.security.SecurityActivity
import com.syvitia.common.feedback.TicketFeedbackActivity as FeedbackActivity
import com.cylerix.android.phonecleaner.ui.weather.WeatherDetailActivity
import com.cylerix.android.phonecleaner.util.AdStatistics
import com.cylerix.android.phonecleaner.util.ActivityNavigator
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.util.CountryConfigHelper
import com.cylerix.android.phonecleaner.util.PermissionHelper
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils
import com.cylerix.android.phonecleaner.widget.PermissionManager
import com.cylerix.android.wifi.ui.network.NetManageActivity
import com.cylerix.android.wifi.ui.network.flowmonitoring.FlowMonitoring2Activity
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PackageUtils2
import com.pelrivik.android.base.utils.PermissionsHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_function.*

class FunctionFragment: BaseFragment(), HomeView, View.OnClickListener {
    companion object {
        private val TAG: String = FunctionFragment.javaClass.name
    }

    // The single usage-access dialog built by resetAndShowPermissionDialog; refreshPermissionState
    // dismisses it and sets it to null once no usage permission is missing.
    internal var permissionDialog: PermissionSingleDialog? = null
    // Set by requestAppUsePermission when the settings screen opens; the next
    // refreshPermissionState reads it, replays the function if access is now granted, and clears
    // it either way, so one resume uses it up.
    internal var waitingForPermission = false
    // Created in onCreate; the guards in the polling task, onPermissionsGranted and
    // handleNotificationAction read null as "do nothing".
    private var presenter: JunkCleanPresenter? = null
    private var contentView: View? = null
    // False until the delayed runnable in showPendingView sets it. While false, initView only
    // stores the view, and onResume, refreshFunctions and bindEvents return early.
    private var viewReady = false
    // Id of the function last chosen. It picks the statistics name through HomeEntryTracker and
    // decides what onPermissionsGranted and handleCurrentFunction replay. setProgress and
    // updateTabState also overwrite it.
    private var lastFunctionId: Int = 0

    // The network check list now showing; null or hidden tells permissionCheckTask to stop
    // re-posting itself.
    private var networkPermissionDialog: CheckListDialog? = null

    // Passed to ActivityNavigator.startAppSpecialClean; onClick resets it to null, so a click
    // never carries an older path.
    private var pendingPath: String? = null
    // The last PermissionPollTask posted by scheduleDelayedShow, kept so refreshPermissionState
    // and onStop can remove it from the handler.
    private var pendingRunnable: Runnable? = null
    // Checked by handleBrowserAd: only while true does a shown ad event attach the message
    // callback and record a use, and it is reset after one such event.
    private var browserOpenPending = false

    // Polls the network manager permissions every second while the check list dialog is visible
    private var permissionCheckTask: Runnable = object : Runnable {
        // Each tick reads the three grant states, pushes them into the dialog and logs an
        // "_Opened" event for each item whose setItemChecked returned true. The loop ends when all
        // three hold, when the dialog is gone, or when the fragment is detached.
        override fun run() {
            val hostActivity = activity
            // A detached fragment, a missing presenter or a finishing host stops the loop without
            // re-posting.
            if (context == null || presenter == null || hostActivity == null || hostActivity.isFinishing) {
                AppContext.getHandler().removeCallbacks(this)
                return
            }
            var hasLocationService = false
            // An exception from the service check leaves it counted as disabled, so the item stays
            // unchecked.
            try {
                hasLocationService = PermissionsHelper.isLocationServiceEnabled(context)
            } catch (e: Exception) {
            }
            // checkAppUsePermission returns presenter.hasLocationPermission(), so this value is
            // the location-permission state that goes with the second item id.
            val hasLocationPermission = checkAppUsePermission()
            val hasUsagePermission = PermissionHelper2.checkUsageAccessGranted()
            val dlg = networkPermissionDialog
            // With no dialog, all three results are null. The == true tests below then read that
            // as no change.
            val serviceNotifyChanged = dlg?.setItemChecked(2131756477, hasLocationService)
            val permissionNotifyChanged = dlg?.setItemChecked(2131756478, hasLocationPermission)
            val usageNotifyChanged = dlg?.setItemChecked(2131756494, hasUsagePermission)
            if (serviceNotifyChanged == true) {
                StatisticsAgent.logEventWithValue("PositionService_Opened", "NetManager")
            }
            if (permissionNotifyChanged == true) {
                StatisticsAgent.logEventWithValue("PositionPermisiion_Opened", "NetManager")
            }
            if (usageNotifyChanged == true) {
                StatisticsAgent.logEventWithValue("AppUsePermission_Opened", "NetManager")
            }
            // All three granted: ticks stop, the grant event is logged, and the return to
            // MainActivity runs 300 ms later. The Runnable itself is passed so that call can
            // remove it again.
            if (hasLocationService && hasLocationPermission && hasUsagePermission) {
                AppContext.getHandler().removeCallbacks(this)
                StatisticsAgent.logEvent("NetManager_Permission_Opened")
                AppContext.postDelayed({ returnToMainActivity(this, this@FunctionFragment) }, 300)
            } else {
                // Re-posting only while the dialog is visible means a dismissed or hidden dialog
                // ends the loop on the next tick.
                if (networkPermissionDialog != null && networkPermissionDialog!!.isVisible) {
                    if (serviceNotifyChanged == true || permissionNotifyChanged == true || usageNotifyChanged == true) {
                        // The adapter refresh is posted as its own message, so it runs after this
                        // tick has updated the checked states.
                        AppContext.post({ refreshDialogAfterGrant(this@FunctionFragment) })
                    }
                    AppContext.getHandler().postDelayed(this, 1000)
                } else {
                    AppContext.getHandler().removeCallbacks(this)
                }
            }
        }

        // Runs on a later loop pass, so the host is checked again before the dialog is touched.
        private fun refreshDialogAfterGrant(fragment: FunctionFragment) {
            val hostActivity = fragment.activity
            if (hostActivity == null || hostActivity.isFinishing) {
                return
            }
            fragment.networkPermissionDialog?.refreshAdapter()
        }

        // Pending ticks are removed first. Then, only if the fragment is still attached, the
        // dialog is dismissed and cleared and MainActivity is started in a new task with mode
        // extra 47; a failed start is ignored.
        private fun returnToMainActivity(action: Runnable, fragment: FunctionFragment) {
            AppContext.getHandler().removeCallbacks(action)
            val hostActivity = fragment.activity
            if (fragment.context != null && fragment.presenter != null && hostActivity != null &&
                !hostActivity.isFinishing
            ) {
                fragment.networkPermissionDialog?.dismissAllowingStateLoss()
                fragment.networkPermissionDialog = null
                try {
                    val intent = Intent(fragment.context, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("intent_param_mode", 47)
                    fragment.startActivity(intent)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    // Removes any queued tick. handleFunctionClick calls it before posting a new one, so only one
    // polling loop is pending at a time; the close listener and dismissNetworkDialog call it to
    // end the loop.
    private fun cancelPermissionCheck() {
        try {
            AppContext.getHandler().removeCallbacks(permissionCheckTask)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun getContentLayoutId(): Int = R.layout.fragment_function

    // The presenter is built before anything else because the auto-start branch and most later
    // calls use it. When PermissionHelper reports the auto-start flag, two stored collection flags
    // are reset to false.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = JunkCleanPresenter(context, this)
        val hasAutoStartFlag = presenter?.let { PermissionHelper.isAutoStartFlagged() } ?: false
        if (hasAutoStartFlag) {
            KvStore.getInstance().putBoolean("whatsapp_has_collected_from_clear", false)
            KvStore.getInstance().putBoolean("whatsapp_has_collected", false)
        }
    }

    // First call (viewReady false): hides the title bar, sets the status bar color and stores the
    // view for later. Second call, from showPendingView: inflates the ad container into
    // rootContainer and hides fyp_container_0.
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        if (!viewReady) {
            hideTitleBar()
            setStatusBarBackground(R.color.main_blue)
            contentView = view
            return
        }
        val hostActivity = activity
        if (view != null && hostActivity != null) {
            try {
                val fragmentContainer = rootContainer
                // Inflation errors are ignored, so the container lookup below still runs.
                layoutInflater.inflate(R.layout.view_ad_container, fragmentContainer, true)
            } catch (ignored: Throwable) {
            }
        }
        val fragmentFyrContainer = rootContainer
        val fragmentFypContainer0 = fragmentFyrContainer?.findViewById<View?>(R.id.fyp_container_0)
        fragmentFypContainer0?.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Does nothing before the deferred setup. After it, every resume re-checks pending permission
    // replays and the weather entry.
    override fun onResume() {
        super.onResume()
        if (!viewReady) {
            return
        }
        refreshPermissionState()
        if (!viewReady) {
            return
        }
        // The weather entry is shown only when CountryConfigHelper enables weather;
        // showPendingView applies the same rule when setup first finishes.
        if (!CountryConfigHelper.isWeatherEnabled()) {
            tv_utilities6.visibility = View.GONE
        } else {
            tv_utilities6.visibility = View.VISIBLE
        }
    }

    // Pending poll tasks are removed only when the host is finishing or gone. The run block is
    // Kotlin's scope function, so the task is not executed, only removed from the handler.
    override fun onStop() {
        super.onStop()
        val hostActivity = activity
        if (hostActivity == null || hostActivity.isFinishing) {
            try {
                pendingRunnable?.run {
                    AppContext.getHandler().removeCallbacks(this)
                }
            } catch (th: Throwable) {
            }
        }
    }

    // Null views are ignored. The id is stored before dispatch so permission callbacks can replay
    // it, and true turns on the click statistics.
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        pendingPath = null
        lastFunctionId = v.id
        handleFunctionClick(lastFunctionId, true)
    }

    // showPermissionDialog only controls whether the Home click events are logged. Replays from
    // onPermissionsGranted pass false, so a granted permission does not count as a second click,
    // while the dialogs and launches still run.
    private fun handleFunctionClick(id: Int, showPermissionDialog: Boolean) {
        val reportStatistics = showPermissionDialog
        // The recommend-only flag defaults to true. A click on any id other than 0, the story
        // container, the delete-more view or the six listed ids writes it to false, and nothing
        // here sets it back.
        if (KvStore.getInstance().getBoolean("is_show_only_Recommend_noti", true) && id != 0 && id != R.id.ll_story_container
            && id != R.id.delete_more_app_view
        ) {
            when (id) {
                2131362414, 2131362415, 2131362416, 2131362417, 2131362418, 2131362419 -> {}
                else -> KvStore.getInstance().putBoolean("is_show_only_Recommend_noti", false)
            }
        }
        when (id) {
            2131364697 -> {
                if (reportStatistics) {
                    StatisticsAgent.logEventWithValue("Home_SmartPower_Click", "ChargingProtect")
                }
                StatisticsAgent.logEvent("Sum_BatteryDoctor_Use")
                MainFunctionEvent.report("PowerSave")
                // A failed battery start is only printed; the use is still recorded afterwards.
                try {
                    startActivity(Intent(context, BatteryActivity::class.java))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                TodayUseFunctionUtils.recordUse(
                    0L,
                    TodayUseFunctionUtils.UseFunction.BatteryDoctor, false
                )
            }
            2131364698 -> {
                if (reportStatistics) {
                    StatisticsAgent.logEventWithValue("Home_SmartPower_Click", "SaveMode")
                }
                ComponentManager.getInstance().getBatteryCallback().openSaveMode(context)
            }
            2131364699 -> {
                if (reportStatistics) {
                    StatisticsAgent.logEventWithValue("Home_SmartPower_Click", "BatteryHealth")
                }
                ComponentManager.getInstance().getBatteryCallback().openBatteryHealth(context)
            }
            2131364954 -> {
                AppUtils.reportFirstClick("Softwaremanagement")
                if (reportStatistics) {
                    StatisticsAgent.logEvent("Home_Softwaremanagement_Click")
                }
                openSoftwareManager()
            }
            2131364955 -> {
                AppUtils.reportFirstClick("DataMonitoring")
                if (reportStatistics) {
                    StatisticsAgent.logEvent("Home_DataMonitoring_Click")
                }
                openDataMonitoring()
            }
            2131364956 -> {
                AppUtils.reportFirstClick("WhatsAppCleaning")
                if (reportStatistics) {
                    StatisticsAgent.logEvent("Home_WhatsAppCleaning_Click")
                }
                openWhatsAppClean()
            }
            2131364963 -> {
                AppUtils.reportFirstClick("Largefile")
                if (reportStatistics) {
                    StatisticsAgent.logEvent("Home_Largefile_Click")
                }
                openLargeFileClean()
            }
            2131364964 -> {
                AppUtils.reportFirstClick("SensitivePermissions")
                if (reportStatistics) {
                    StatisticsAgent.logEvent("Home_SensitivePermissions_Click")
                }
                startActivityByClass(DangerousPermissionsActivity::class.java)
            }
            2131364965 -> {
                AppUtils.reportFirstClick("NetManager")
                if (reportStatistics) {
                    StatisticsAgent.logEvent("Home_NetManager_Click")
                }
                // Stored again because this branch is also reached by replay, and the confirm
                // listener below reads lastFunctionId when it logs.
                lastFunctionId = 2131364965
                var locationServiceEnabled = false
                // Any exception from either location check counts as not granted.
                try {
                    locationServiceEnabled = PermissionsHelper.isLocationServiceEnabled(context)
                } catch (e: Exception) {
                }
                var hasLocationPermission = false
                try {
                    hasLocationPermission = presenter?.hasLocationPermission() ?: false
                } catch (e: Exception) {
                }
                val hasUsagePermission = PermissionHelper2.checkUsageAccessGranted()
                // With all three granted no dialog is shown. dismissNetworkDialog runs 10 ms
                // later, clears any old dialog and polling, and notifies the status callback with
                // false.
                if (locationServiceEnabled && hasLocationPermission && hasUsagePermission) {
                    AppContext.postDelayed({ dismissNetworkDialog(false) }, 10)
                    return
                }
                // A visible dialog already owns the polling loop, so a repeated click does
                // nothing.
                if (networkPermissionDialog != null && networkPermissionDialog!!.isVisible) {
                    return
                }
                // Cancel, then post, leaves exactly one tick pending, one second after the dialog
                // opens.
                cancelPermissionCheck()
                try {
                    AppContext.getHandler().postDelayed(permissionCheckTask, 1000)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // Only missing grants become items. For example, service on, location permission
                // missing and usage access missing give a two-item list.
                val dialog = CheckListDialog()
                if (!locationServiceEnabled) {
                    dialog.addItem(2131756477)
                }
                if (!hasLocationPermission) {
                    dialog.addItem(2131756478)
                }
                if (!hasUsagePermission) {
                    dialog.addItem(2131756494)
                }
                StatisticsAgent.logEventWithValue(
                    "NetManager_Permission_Show",
                    StatisticsAgent.joinParams(
                        "Location_Service", if (locationServiceEnabled) "Yes" else "No",
                        "Location_Permission", if (hasLocationPermission) "Yes" else "No",
                        "AppUse_Permission ", if (!hasUsagePermission) "No" else "Yes"
                    )
                )
                // An id of -1 takes the finish path: the dialog is dismissed and cleared, then
                // dismissNetworkDialog runs. Each item id asks for its grant only if it is still
                // missing; otherwise the item is just ticked.
                dialog.confirmListener = { isChecked, id ->
                    val deliveryId = HomeEntryTracker.getClickEventName(lastFunctionId)
                    if (deliveryId != null) {
                        StatisticsAgent.logEventWithValue("AppUsePermission_Continue_Click", deliveryId)
                    }
                    when (id) {
                        -1 -> {
                            StatisticsAgent.logEvent("NetManager_Permission_Opened")
                            dialog.dismissAllowingStateLoss()
                            networkPermissionDialog = null
                            dismissNetworkDialog(false)
                        }
                        2131756478 -> {
                            StatisticsAgent.logEvent("NetManager_Permission_Click")
                            // Checked again at click time, because the grant may have arrived
                            // since the list was built.
                            if (!(presenter?.hasLocationPermission() ?: false)) {
                                StatisticsAgent.logEventWithValue("PositionPermisiion_Continue_Click", "NetManager")
                                presenter?.requestLocationPermission(this@FunctionFragment)
                            } else {
                                dialog.updateItemChecked(2131756478, true)
                            }
                        }
                        2131756477 -> {
                            StatisticsAgent.logEvent("NetManager_Permission_Click")
                            if (!PermissionsHelper.isLocationServiceEnabled(context)) {
                                StatisticsAgent.logEventWithValue("PositionService_Continue_Click", "NetManager")
                                PermissionsHelper.openLocationServiceSettings(context)
                            } else {
                                dialog.updateItemChecked(2131756477, true)
                            }
                        }
                        2131756494 -> {
                            StatisticsAgent.logEvent("NetManager_Permission_Click")
                            // As in openDataMonitoring, a false result from isUsageAccessDenied is
                            // treated as access still missing, which opens the usage-access
                            // settings.
                            if (!PermissionHelper2.isUsageAccessDenied(activity)) {
                                StatisticsAgent.logEventWithValue("AppUsePermission_Continue_Click", "NetManager")
                                requestAppUsePermission()
                            } else {
                                dialog.updateItemChecked(2131756494, true)
                            }
                        }
                    }
                }
                // The reference is cleared before polling is cancelled, so a tick already running
                // sees no dialog and does not re-post.
                dialog.closeListener = {
                    StatisticsAgent.logEvent("NetManager_Permission_Skip")
                    networkPermissionDialog = null
                    cancelPermissionCheck()
                    dismissNetworkDialog(false)
                }
                // The reference is stored after show; the first tick comes a second later and
                // reads it then.
                dialog.show(childFragmentManager, "")
                networkPermissionDialog = dialog
            }
            2131364966 -> {
                if (reportStatistics) {
                    StatisticsAgent.logEvent("Home_Weather_Click")
                }
                openWeatherDetail()
            }
        }
    }

    // An empty usage-permission list opens AppManageActivity and records the use. Otherwise the
    // usage dialog opens with type 9, which is not 8, so it uses the toast_ScanFile description.
    private fun openSoftwareManager() {
        lastFunctionId = 2131364954
        val noUsagePermissionMissing = PermissionHelper2.getUsagePermissionList(context).size == 0
        if (noUsagePermissionMissing) {
            val hostActivity = activity
            StatisticsAgent.logEvent("Sum_Softwaremanagement_Use")
            TodayUseFunctionUtils.recordUse(0L, TodayUseFunctionUtils.UseFunction.Softwaremanagement, false)
            val intent = Intent(hostActivity, AppManageActivity::class.java)
            hostActivity?.startActivity(intent)
        } else {
            resetAndShowPermissionDialog(false, 9)
        }
    }

    // A false result from isUsageAccessDenied opens the dialog with type 8 (More_content4
    // description). Otherwise the static flowInfo is cleared before FlowMonitoring2Activity
    // starts.
    private fun openDataMonitoring() {
        lastFunctionId = 2131364955
        val hasAccess = PermissionHelper2.isUsageAccessDenied(context)
        if (!hasAccess) {
            resetAndShowPermissionDialog(false, 8)
        } else {
            NetManageActivity.flowInfo = null
            startActivityByClass(FlowMonitoring2Activity::class.java)
        }
    }

    // With storage granted the special clean starts with pendingPath. Otherwise a storage request
    // is made whose grant callback retries through openWhatsAppCleanLater and whose denial
    // callback does nothing.
    private fun openWhatsAppClean() {
        lastFunctionId = 2131364956
        val hasStoragePermission = PermissionHelper.hasStoragePermission()
        if (hasStoragePermission) {
            ActivityNavigator.startAppSpecialClean(context, pendingPath)
        } else {
            presenter?.requestStoragePermission({ openWhatsAppCleanLater() }, {})
        }
    }

    // Same pattern as the special clean: open now if storage is granted, else request and open
    // from the grant callback.
    private fun openLargeFileClean() {
        lastFunctionId = 2131364963
        val hasStoragePermission = PermissionHelper.hasStoragePermission()
        val hostActivity = activity
        if (hasStoragePermission) {
            val intent = Intent(hostActivity, LargeFileCleanActivity::class.java)
            hostActivity?.startActivity(intent)
        } else {
            presenter?.requestStoragePermission({ openLargeFileCleanLater() }, {})
        }
    }

    // Also checks isDestroyed, because this can run from a notification action while the host is
    // closing.
    private fun openWeatherDetail() {
        lastFunctionId = 2131364966
        val hostActivity = activity
        if (hostActivity != null && !hostActivity.isFinishing && !hostActivity.isDestroyed) {
            val intent = Intent(hostActivity, WeatherDetailActivity::class.java)
            hostActivity.startActivity(intent)
        }
    }

    // Logs the use and starts SecurityActivity. showLoading calls it on both the grant path and
    // the denial path.
    private fun openSecurityScan(isCheck: Boolean?) {
        StatisticsAgent.logEvent("SUM_Safety_Use")
        MainFunctionEvent.report("VirusScan")
        SecurityActivity.start(activity)
    }

    // lastFunctionId is set to 0, which matches no branch in handleFunctionClick and is exempt
    // from the recommend flag, so a later replay does nothing.
    private fun openImageClean() {
        lastFunctionId = 0
        val hasStorage = presenter?.let {
            if (PermissionHelper.hasStoragePermission()) {
                true
            } else {
                it.requestStoragePermission({ openImageCleanLater() }, {})
                false
            }
        } ?: return
        if (hasStorage) {
            val currentContext = context
            val intent = currentContext?.let { ImageCleanScanActivity.createIntent(it) }
            startActivity(intent)
        }
    }

    // Dismisses the permission popups, removes any pending poll task, and replays the stored
    // function if a usage-access round trip has just finished.
    private fun refreshPermissionState() {
        AppContext.post(Runnable {
            PermissionManager.dismissAllPermissions()
        })
        PermissionManager.dismissBackPop(false)
        try {
            pendingRunnable?.run {
                AppContext.getHandler().removeCallbacks(this)
            }
        } catch (th: Throwable) {
        }
        if (waitingForPermission) {
            // An empty missing-permission list means access was granted while in settings: the
            // dialog goes away and the function is replayed.
            if (PermissionHelper2.getMissingUsagePermissions(context).size == 0) {
                permissionDialog?.let {
                    it.dismissAllowingStateLoss()
                    permissionDialog = null
                }
                handleCurrentFunction()
            }
            waitingForPermission = false
        }
        presenter?.let {
            it.loadNotificationCount()
            it.loadNotificationCount()
        }
    }

    // Logs the grant under the function's statistics name. Only the software-manager and
    // data-monitoring ids are replayed; any other id only logs.
    private fun handleCurrentFunction() {
        val deliveryId = HomeEntryTracker.getClickEventName(lastFunctionId)
        if (deliveryId != null) {
            StatisticsAgent.logEventWithValue("AppUsePermission_Opened", deliveryId)
        }
        when (lastFunctionId) {
            2131364954 -> openSoftwareManager()
            2131364955 -> openDataMonitoring()
        }
    }

    // Stores one of the six ids exempt from the recommend flag, then opens the security scan when
    // storage is granted. Otherwise it requests storage and opens the scan on either outcome.
    override fun showLoading() {
        lastFunctionId = 2131362416
        val hasStorage = presenter?.let {
            if (PermissionHelper.hasStoragePermission()) {
                true
            } else {
                it.requestStoragePermission({ openSecurityScan(true) }, { openSecurityScan(false) })
                false
            }
        } ?: return
        if (hasStorage) {
            openSecurityScan(true)
        }
    }

    override fun showSocialApps(infos: ArrayList<SocialAppInfo>?, action: Int) {
    }

    // The value is stored as lastFunctionId, so it decides what a later permission replay opens.
    override fun setProgress(percent: Int) {
        lastFunctionId = percent
    }

    override fun refreshFunctions() {
        if (!viewReady) {
            return
        }
        presenter?.let { }
    }

    // Starts CpuActivity whatever value is passed.
    override fun setNotificationEnabled(enabled: Boolean) {
        startActivity(Intent(context, CpuActivity::class.java))
    }

    override fun setRedDotVisible(visible: Boolean) {
    }

    override fun setBadgeCount(count: Int) {
    }

    override fun refreshScanState() {
    }

    override fun setFunctionState(id: Int) {
    }

    override fun showStorageInfo(show: Boolean, totalSize: Long, usedSize: Long) {
    }

    // Logs the boost use and clears AppInfoCache before AccelerateActivity starts, so that screen
    // begins with an empty cache.
    override fun setScanButtonEnabled(enabled: Boolean) {
        StatisticsAgent.logEvent("SUM_PhoneBoost_Use")
        MainFunctionEvent.report("PhoneBoost")
        AppInfoCache.clearCache()
        startActivity(Intent(context, AccelerateActivity::class.java))
    }

    // Returns lastFunctionId.
    override fun getSelectedTab(): Int {
        return lastFunctionId
    }

    /** Another tab became current: the function this tab had selected is let go. */
    fun updateTabState(state: Int) {
        lastFunctionId = state
    }

    /** This tab became current: its deferred setup runs. */
    fun onPageVisible() {
        showPendingView()
    }

    override fun getHostActivity(): BaseActivity? {
        return activity as BaseActivity?
    }

    // grantPermissions must not be empty, since its first entry is read. A storage grant logs
    // under the function's statistics name; then the stored function is replayed with click
    // statistics off.
    override fun onPermissionsGranted(requestCode: Int, grantPermissions: List<String>) {
        val hostActivity = activity
        if (presenter == null || hostActivity == null || hostActivity.isFinishing) {
            return
        }
        val firstPermission = grantPermissions[0]
        when (firstPermission) {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                val deliveryId = HomeEntryTracker.getClickEventName(lastFunctionId)
                if (deliveryId != null) {
                    StatisticsAgent.logEventWithValue("StoragePermissionApplication_Get", deliveryId)
                }
                presenter?.setTrashFrom(0)
            }
        }
        handleFunctionClick(lastFunctionId, false)
        presenter?.setTrashFrom(0)
    }

    // Returns if setup is done, the activity is not created or no view is stored. The runnable
    // checks viewReady again, so two quick calls set up only once, and it sets viewReady before
    // initView so initView takes the full path.
    fun showPendingView() {
        if (viewReady) {
            return
        }
        if (!isActivityCreated()) {
            return
        }
        val currentView: View = contentView ?: return
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            val hostActivity = activity
            if (hostActivity == null || hostActivity.isFinishing || hostActivity.isDestroyed || viewReady) {
                return@Runnable
            }
            viewReady = true
            initView(currentView, null)
            bindEvents()
            refreshPermissionState()
            if (!CountryConfigHelper.isWeatherEnabled()) {
                tv_utilities6.visibility = View.GONE
            } else {
                tv_utilities6.visibility = View.VISIBLE
            }
        }, 100)
    }

    // Ten entries get this fragment as their click listener. The scroll view reports top or
    // not-top through postSwitchEvent, and ad events are observed on the main thread for as long
    // as bindLifecycle keeps the subscription alive.
    override fun bindEvents() {
        if (!viewReady) {
            return
        }
        tv_utilities2?.setOnClickListener(this)
        tv_utilities1?.setOnClickListener(this)
        tv_utilities4?.setOnClickListener(this)
        tv_utilities3?.setOnClickListener(this)
        tv_utilities0?.setOnClickListener(this)
        tv_utilities5?.setOnClickListener(this)
        tv_battery_0?.setOnClickListener(this)
        tv_battery_1?.setOnClickListener(this)
        tv_battery_2?.setOnClickListener(this)
        tv_utilities6?.setOnClickListener(this)
        context?.let {
            val backgroundColorForScroll = ContextCompat.getColor(it, R.color.main_blue)
            scrollView?.setEdgeColor(backgroundColorForScroll)
        }
        scrollView?.onScrollChanged = { isTop -> postSwitchEvent(isTop) }

        RxBus.getInstance().observeEvent(AdEvent::class.java)
            .compose(bindLifecycle())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ handleBrowserAd(it) }, { logError(it) })
    }

    // Maps notification action codes to functions; an unknown code opens the app. A non-empty "to"
    // name is handled 500 ms later, after the main action has run.
    fun handleNotificationAction(action: Int, type: Int, to: String?) {
        val hostActivity = activity
        if (presenter == null || hostActivity == null || hostActivity.isFinishing) {
            return
        }
        when (action) {
            1 -> {
                StatisticsAgent.logEvent("Notificationbar_Click")
                StatisticsFacade.flushEvents()
            }
            2 -> presenter?.setPermissionLoading(false)
            4 -> presenter?.navigateToTrash(-1)
            5 -> openSoftwareManager()
            6 -> {
                if (type == 1) {
                    StatisticsAgent.logEvent("Notificationbar_Notification_Click ")
                }
                // Stored before the listener check, so the replay and statistics lookups see this
                // function on either branch.
                lastFunctionId = 2131365104
                if (PermissionsHelper.hasPermission(
                        AppContext.getInstance().getApplication(), Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE
                    )
                ) {
                    StatisticsAgent.logEvent("Sum_Notificationbarcleanup_Use")
                    ActivityNavigator.startNotificationCleanOrList(activity)
                } else {
                    openGuideNotification()
                }
            }
            10 -> openImageClean()
            11 -> openLargeFileClean()
            14 -> startActivityByClass(DangerousPermissionsActivity::class.java)
            15 -> openWhatsAppClean()
            17 -> {
                if (AdStatistics.shouldReportForUse()) {
                    StatisticsAgent.logEvent("Notificationbar_JunkFiles_ICON_Click")
                }
                presenter?.navigateToTrash(3)
            }
            52 -> {
                // Opens weather details, then switches MainActivity to page 1 when the host is a
                // MainActivity.
                openWeatherDetail()
                (hostActivity as? MainActivity)?.selectPage(1)
            }
            20 -> handleCurrentFunction()
            21 -> StatisticsAgent.logEvent("Notificationbar_Protect_Click")
            22 -> {
                StatisticsAgent.logEvent("Notificationbar_AppCleaning_Click")
                openWhatsAppClean()
            }
            else -> PackageUtils2.openApp(AppContext.getInstance().getApplication().applicationContext)
        }
        if (!TextUtils.isEmpty(to)) {
            Handler().postDelayed({ handleDelayedAction(to) }, 500)
        }
    }

    // Runs from a delayed post, so the host is checked again. Unknown names and a null name are
    // ignored.
    private fun handleDelayedAction(to: String?) {
        val hostActivity = activity
        if (context == null || hostActivity == null || hostActivity.isFinishing || to == null) {
            return
        }
        when (to) {
            "TrashList" -> presenter?.navigateToTrash(-1)
            "Feedback" -> {
                ActivityNavigator.isFeatureEnabled()
                startActivity(Intent(hostActivity, FeedbackActivity::class.java))
            }
            "ImageClean" -> openImageClean()
            "Accelerate" -> presenter?.setPermissionLoading(false)
            "WhatsAppClear" -> openWhatsAppClean()
        }
    }

    // Ignores events when the host is gone and events whose isShown is false.
    private fun handleBrowserAd(event: AdEvent) {
        val hostActivity = activity
        if (hostActivity == null || hostActivity.isFinishing) {
            return
        }
        if (!event.isShown) {
            return
        }
        if (browserOpenPending) {
            val message = ComponentManager.getInstance().getMessageCallback()
            message?.onAttach(hostActivity)
            browserOpenPending = false
            TodayUseFunctionUtils.recordUse(
                0L, TodayUseFunctionUtils.UseFunction.Browser, false
            )
        }
    }

    private fun logError(error: Throwable) {
        val message = error.message
    }

    // Stores the task in pendingRunnable before posting it, so a resume or stop can remove it
    // before it runs one second later.
    private fun scheduleDelayedShow(fromHomeBall: Boolean) {
        val task = PermissionPollTask(this, fromHomeBall)
        pendingRunnable = task
        AppContext.getHandler().postDelayed(task, 1000)
    }

    // Logs the use and opens the notification clean guide; with no host, only the event is logged.
    private fun openGuideNotification() {
        val hostActivity = activity
        StatisticsAgent.logEvent("Sum_Notificationbarcleanup_Use")
        val intent = Intent(hostActivity, NotificationCleanGuideActivity::class.java)
        hostActivity?.startActivity(intent)
    }

    // Runs 88 ms after requestAppUsePermission opens the usage-access settings, and only while the
    // host is alive.
    private fun openGuideUsage() {
        val hostActivity = activity
        if (hostActivity == null || hostActivity.isFinishing) {
            return
        }
        GuideUsageActivity.start(hostActivity, 0)
    }

    // Returns presenter.hasLocationPermission(); a null presenter or an exception gives false.
    private fun checkAppUsePermission(): Boolean {
        var granted = false
        try {
            granted =
                    presenter?.hasLocationPermission() ?: false
        } catch (e: Exception) {
        }
        return granted
    }

    override fun onPause() {
        super.onPause()
    }

    // Each call replaces permissionDialog with a new dialog. Type 8 picks More_content4, any other
    // type toast_ScanFile. It is shown and reported only while the host is alive, but the confirm
    // action is set either way.
    fun resetAndShowPermissionDialog(fromHomeBall: Boolean, type: Int) {
        permissionDialog = PermissionSingleDialog()
        permissionDialog?.permission = PermissionHelper2.getAppUsePermissionText(context)
        val descResId =
                if (type == 8) R.string.More_content4 else R.string.toast_ScanFile
        permissionDialog?.descResId = descResId
        val hostActivity = activity
        if (hostActivity != null && !hostActivity.isFinishing) {
            permissionDialog?.show(hostActivity.supportFragmentManager, "")
            HomeEntryTracker.reportAppUsePermission(lastFunctionId, fromHomeBall)
        }
        // Confirm logs under the function's statistics name and opens usage-access settings. When
        // checkBackgroundPopPermission returns true, a PermissionPollTask is also scheduled.
        permissionDialog?.confirmClick = {
            val deliveryId = HomeEntryTracker.getClickEventName(lastFunctionId)
            if (deliveryId != null) {
                StatisticsAgent.logEventWithValue("AppUsePermission_Continue_Click", deliveryId)
            }
            requestAppUsePermission()
            val needCheckBackgroundPop = PermissionHelper2.checkBackgroundPopPermission(context)
            if (needCheckBackgroundPop) {
                scheduleDelayedShow(fromHomeBall)
            }
        }
    }

    // Opens usage-access settings with request code 10086 and sets waitingForPermission, so the
    // next resume checks for the grant; the guide follows 88 ms later.
    private fun requestAppUsePermission() {
        PermissionsHelper.openUsageAccessSettings(activity, 10086)
        waitingForPermission = true
        AppContext.postDelayed({ openGuideUsage() }, 88)
    }

    // Sticky posts keep the latest scroll state for subscribers that register later: IdCommand 21
    // at the top, 23 otherwise.
    private fun postSwitchEvent(top: Boolean) {
        if (top) {
            RxBus.getInstance().postSticky(IdCommand(21))
        } else {
            RxBus.getInstance().postSticky(IdCommand(23))
        }
    }

    // Order: dismiss the dialog, clear the reference, stop polling, then notify the status
    // callback with the given flag.
    private fun dismissNetworkDialog(serviceFilterChanged: Boolean) {
        networkPermissionDialog?.dismissAllowingStateLoss()
        networkPermissionDialog = null
        cancelPermissionCheck()
        ComponentManager.getInstance().getStatusCallback().onChanged(context, serviceFilterChanged)
    }

    // The grant callback for image clean; builds the scan intent only when a context is still
    // attached.
    private fun openImageCleanLater() {
        val currentContext = context
        val intent = if (currentContext != null) {
            ImageCleanScanActivity.createIntent(currentContext)
        } else {
            null
        }
        startActivity(intent)
    }

    // The grant callback for the special clean; it uses the current pendingPath.
    private fun openWhatsAppCleanLater() {
        ActivityNavigator.startAppSpecialClean(context, pendingPath)
    }

    // The grant callback for large-file clean; with no host the start is skipped.
    private fun openLargeFileCleanLater() {
        val hostActivity = activity
        val intent = Intent(hostActivity, LargeFileCleanActivity::class.java)
        hostActivity?.startActivity(intent)
    }
}
