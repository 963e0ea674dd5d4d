/*
 * Drives the home screen's ball. It picks one status code from the storage permission, the time
 * since each clean-up function last ran, memory use, unignored threats, CPU temperature and
 * battery level. It pushes that code to the view and routes ball clicks to the matching screen or
 * action. The code lives in a companion field shared by every instance, so getBallIcon,
 * onBallClick and onBallClicked read whatever updateBallState last set. The presenter also reloads
 * notification-clean counts on bus events, lists installed social apps, wraps permission requests,
 * and schedules staggered background list fetches that are cached with a seven-day expiry.
 */
package com.cylerix.android.phonecleaner.ui.home

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import com.android.pelrivik.component.ComponentManager
import com.android.pelrivik.statistics.StatisticsAgent
import com.android.pelrivik.statistics.event.SessionEvent
import com.android.pelrivik.statistics.event.MainFunctionEvent
import com.cylerix.android.phonecleaner.command.NotificationCleanCommand
import com.cylerix.android.phonecleaner.constants.AppSpecialClean
import com.cylerix.android.phonecleaner.constants.TimeConstants
import com.cylerix.android.phonecleaner.data.HomeRefreshEvent
import com.cylerix.android.phonecleaner.data.PhoneCleanerApi
import com.cylerix.android.phonecleaner.data.ScreenMetrics
import com.cylerix.android.phonecleaner.kaspersky.ThreatScanner
import com.cylerix.android.phonecleaner.data.local.helper.NotificationCleanAppDaoHelper
import com.cylerix.android.phonecleaner.data.local.helper.NotificationDaoHelper
import com.cylerix.android.phonecleaner.data.model.SocialAppInfo
import com.cylerix.android.phonecleaner.data.net.model.BatterySaveListModel
import com.cylerix.android.phonecleaner.data.net.model.CompetitionListModel
import com.cylerix.android.phonecleaner.data.net.model.InstallerWhiteListModel
import com.cylerix.android.phonecleaner.notification.service.TimeTickerService
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.ui.clean.TrashListActivity
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog
import com.cylerix.android.phonecleaner.util.ActivityNavigator
import com.cylerix.android.phonecleaner.util.PermissionHelper
import com.cylerix.android.phonecleaner.util.PermissionHelper as PermissionNavigator
import com.alibaba.fastjson.parser.DialogUtils
import com.cylerix.android.phonecleaner.util.SocialAppSortManager
import com.cylerix.android.phonecleaner.util.ThrottleGuard
import com.cylerix.android.phonecleaner.util.WhiteListManager
import com.cylerix.android.phonecleaner.widget.PermissionManager
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BasePresenter
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.Utils
import com.pelrivik.android.base.utils.permission.Storage11PermissionCheck
import com.tbruyelle.rxpermissions2.Permission
import com.yanzhenjie.permission.RationaleListener
import com.jalvator.ads.optAdApi.AdHelper
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import io.reactivex.schedulers.Schedulers
import common.lang.text.builder.KeyBuilder as ElapsedTimeStore
import device.detect.util.RootCheck
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Every view call goes through viewRef?.get() from BasePresenter and is skipped when that yields
 * null, so methods here may run before or after the view exists without throwing.
 */
class HomeBallPresenter(
    context: Context?,
    homeView: HomeView?,
) : BasePresenter<HomeView?>(homeView) {
    /**
     * Set only through setSourceType. In openTrashList, the value 20 combined with type 1 or 6
     * switches the launch to the risk-scan path.
     */
    private var sourceType = 0
    /**
     * When true, openTrashList overrides the requested type with 6 before building the intent.
     */
    private var riskScanPending = false
    /**
     * Only stored and returned through the accessors below; nothing in this class acts on it.
     */
    private var needRefresh = false

    /**
     * Subscriptions are made during construction. Any throwable is printed and swallowed, so the
     * presenter is still created without the bus listeners.
     */
    init {
        try {
            observeEvents()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * The safe-call chain yields null when the view or its activity is missing, and null == false
     * is false. An absent view therefore counts as not alive, just like a finishing activity.
     */
    private val isViewAlive: Boolean
        get() = viewRef?.get()?.hostActivity?.isFinishing == false

    /**
     * Used as the early-exit guard before any work that touches the host activity.
     */
    private fun isViewDestroyed(): Boolean = !isViewAlive

    private fun observeEvents() {
        // compose with bindLifecycle ties the subscription to the view's lifetime. When viewRef
        // yields null, RxJava's compose rejects the null transformer and throws, which the init
        // block absorbs. observeOn moves the handler to the main thread because it calls into the
        // view. The empty error consumer drops stream errors.
        RxBus.getInstance()
            .observeEvent(HomeRefreshEvent::class.java)
            .compose(viewRef?.get()?.bindLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { refreshEvent: HomeRefreshEvent? -> onRefreshEvent(refreshEvent) },
                { },
            )
        // Any NotificationCleanCommand, whatever its content, triggers a fresh read of the
        // notification-clean counts.
        RxBus.getInstance()
            .observeEvent(
                NotificationCleanCommand::class.java,
            ).compose(viewRef
            ?.get()
            ?.bindLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ command: NotificationCleanCommand? -> onNotificationEvent(command) }, { })
    }

    /**
     * The event payload is ignored; only its arrival matters.
     */
    private fun onRefreshEvent(refreshEvent: HomeRefreshEvent?) {
        val homeView = viewRef?.get()
        if (homeView != null) {
            homeView.onRefresh()
        }
    }

    private fun onNotificationEvent(command: NotificationCleanCommand?) {
        loadNotificationState()
    }

    /**
     * Public entry point that is gated by ThrottleGuard. The bus-driven path in
     * onNotificationEvent skips this gate.
     */
    fun checkNotificationClean() {
        if (ThrottleGuard.isThrottled()) {
            return
        }
        loadNotificationState()
    }

    /**
     * Sends three values to the view: whether the switch key is on, the NotificationDaoHelper row
     * count, and the NotificationCleanAppDaoHelper count. The third is queried only when the
     * switch is on and the first count is 0; otherwise it is 0. For example, switch on with 0
     * stored notifications and 5 app rows gives (true, 0, 5), while switch on with 3 stored
     * notifications gives (true, 3, 0).
     */
    private fun loadNotificationState() {
        val notificationCleanEnable =
            KvStore.getInstance().getBoolean("notification_clean_switch_on", false)
        val notifictionCleanRunNum = NotificationDaoHelper().queryCount()
        val notifictionNum: Long = if (notificationCleanEnable && notifictionCleanRunNum == 0L) {
            NotificationCleanAppDaoHelper().queryCount()
        } else {
            0
        }
        val homeView = viewRef?.get()
        if (homeView != null) {
            homeView.showStorageInfo(
                notificationCleanEnable,
                notifictionCleanRunNum,
                notifictionNum,
            )
        }
    }

    /**
     * && binds tighter than ||, so the test is: rooted, or one vendor whose startup-manager
     * activity is available, or a second vendor meeting both OS conditions plus
     * PermissionHelper.isAutoStartEnabled, or a third vendor unconditionally. The first true group
     * short-circuits the rest.
     */
    fun checkAutoStartPermission() {
        val context = context
        var hasIt = false
        try {
            if (RootCheck.isRooted()
                || DeviceUtils.isHuaweiOrHonorDevice()
                && (DeviceUtils.isComponentAvailable(
                    AppContext.getInstance().context,
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
                )
                    || DeviceUtils.isComponentAvailable(
                    AppContext.getInstance().context,
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity",
                )
                    || DeviceUtils.isComponentAvailable(
                    AppContext.getInstance().context,
                    "com.hihonor.systemmanager",
                    "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity",
                ))
                || DeviceUtils.isVivoDevice()
                && (!DeviceUtils.isFuntouchOs() || DeviceUtils.getVivoOsVersion() > 3.1)
                && PermissionHelper.isAutoStartEnabled(context)
                || DeviceUtils.isOppoDevice()
            ) {
                hasIt = true
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Written even when the check threw, in which case hasIt stays false.
        KvStore.getInstance()
            .putBoolean("has_auto_start_permission", hasIt)
    }

    /**
     * A first-match priority chain: 20 for missing storage access, then 1 junk, 2 accelerate, 3
     * threats, 5 CPU, 4 battery, and 7 as the fallback. The time-based checks need the elapsed
     * time since the stored key to exceed TimeConstants.FUNCTION_EXPIRE_TIME. For example, with
     * storage granted, a recent trash clean, a stale accelerate time and memory usage 0.7, the
     * result is 0.7 * 100 = 70 > 60, so status 2 wins even if threats exist.
     */
    fun updateBallState() {
        ScreenMetrics.initCpuTemperature()
        // Because of the short-circuit, Environment.isExternalStorageManager is only evaluated on
        // R and above. Below R, the storage permission alone decides.
        if (!PermissionNavigator.hasStoragePermission()
            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                || !Environment.isExternalStorageManager())
        ) {
            setBallStatus(20)
        } else if (ElapsedTimeStore.getElapsed("last_clean_trash_time", 0L, System.currentTimeMillis())
            > TimeConstants.FUNCTION_EXPIRE_TIME
        ) {
            setBallStatus(1)
        } else if (ElapsedTimeStore.getElapsed("accelerate_time", 0L, System.currentTimeMillis())
            > TimeConstants.FUNCTION_EXPIRE_TIME
            && DialogUtils.getMemoryUsage(context) * 100 > 60.0f
        ) {
            // Memory usage is scaled by 100 before the comparison, so a reading of 0.6 or less
            // never selects this status.
            setBallStatus(2)
        } else if (ThreatScanner.getUnignoredThreats().isNotEmpty()) {
            setBallStatus(3)
        } else if (ElapsedTimeStore.getElapsed("cpu_time", 0L, System.currentTimeMillis())
            > TimeConstants.FUNCTION_EXPIRE_TIME
            && com.alibaba.fastjson.parser.AppHelpers.readCpuTemperature() > TimeTickerService.limitU
        ) {
            setBallStatus(5)
        } else if (ElapsedTimeStore.getElapsed("battery_time", 0L, System.currentTimeMillis())
            > TimeConstants.FUNCTION_EXPIRE_TIME
            && ScreenMetrics.getBatteryLevel() != 0
            && ScreenMetrics.getBatteryLevel() < TimeTickerService.limitV
        ) {
            setBallStatus(4)
        } else {
            setBallStatus(7)
        }
    }

    /**
     * Delegates both coarse and fine location permissions to PermissionsHelper in a single check.
     */
    fun hasLocationPermission(): Boolean {
        return PermissionsHelper.hasPermissions(
            context,
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
        )
    }

    /**
     * Maps the shared status to a resource id and logs a "show" event on every call, so repeated
     * calls log repeatedly. Status 3 and every status without its own branch (0, 1, 2, 20) return
     * the same id. Status 4 logs nothing.
     */
    fun getBallIcon(): Int {
        when (ballStatus) {
            3 -> {
                StatisticsAgent.onEvent("Home_Ball_Best_RunSlow_Show")
                return 2131755679
            }

            4 -> return 2131756640
            5 -> {
                StatisticsAgent.onEvent("Home_Ball_Best_CpuHigh_Show")
                return 2131755122
            }

            7 -> {
                StatisticsAgent.onEvent("home_shield_trymore_show")
                return 2131758078
            }

            else -> {
                StatisticsAgent.onEvent("Home_Ball_Best_Junk_Show")
                return 2131755679
            }
        }
    }

    /**
     * Walks the sorted package list and counts every installed package, but builds entries only
     * for the first three. For example, with five installed apps the view receives a list of 3 and
     * a count of 5.
     */
    fun loadSocialAppList() {
        val list = SocialAppSortManager.getInstance().getSocialAppSortList()
        val socialAppInfoList: ArrayList<SocialAppInfo> =
            ArrayList()
        var count = 0
        for (it in list) {
            //判断包名
            if (AppInstallReceiver.isPackageInstalled(it)) {
                if (count < 3) {
                    val manager = SocialAppSortManager.getInstance()
                    val info = SocialAppInfo()
                    info.packageName = it
                    // The first AppSpecialClean entry with the same package name supplies the icon
                    // and name. If no entry matches, the info keeps only its packageName.
                    for (clean in AppSpecialClean.values()) {
                        if (clean.pkgName != info.packageName) {
                            continue
                        }
                        info.iconId = clean.iconId
                        info.appName = manager.translate(info.packageName)
                        // When translate returns "unknow", the installed label is used if it is
                        // non-empty; otherwise the enum's own name is used.
                        if ("unknow" == info.appName) {
                            val installedName = AppInstallReceiver.getAppName(info.packageName)
                            if (!TextUtils.isEmpty(installedName)) {
                                info.appName = installedName
                            } else {
                                info.appName = AppSpecialClean.getAppName(it)
                            }
                        }
                        break
                    }
                    socialAppInfoList.add(info)
                }
                // The counter keeps increasing past three, which is how the view learns the full
                // installed total.
                count++
            }
        }
        val homeView = viewRef?.get()
        if (homeView != null) {
            homeView.showSocialApps(socialAppInfoList, count)
        }
    }

    fun isNeedRefresh(): Boolean {
        return needRefresh
    }

    fun setNeedRefresh(needRefresh: Boolean) {
        this.needRefresh = needRefresh
    }

    /**
     * 显示球的加载状态
     *
     * @param enableScan
     */
    fun showBallLoading(enableScan: Boolean) {
        // Sets a fixed progress resource and forwards enableScan to the scan button.
        viewRef?.get()?.setProgress(2131362415)
        viewRef?.get()?.setScanButtonEnabled(enableScan)
    }

    // 1 junk, 2 accelerate, 3 safety, 4 power save, 5 cpu cool, 7 shield, 20 no storage permission
    private fun setBallStatus(status: Int) {
        // Writes the companion field, so every presenter instance and later clicks see this
        // status. The view is notified only when present.
        ballStatus = status
        val homeView = viewRef?.get()
        if (homeView != null) {
            homeView.setFunctionState(status)
        }
    }

    /**
     * Dispatches on the shared status. Statuses 0, 1 and 20 all open junk clean, with argument 6
     * when quick clean is supported and 5 otherwise. The value label is "BestJunk" only on the
     * non-quick path with showAd. The fromButton flag only selects the event name.
     */
    fun onBallClick(
        showAd: Boolean,
        isLoading: Boolean,
        supportQuickClean: Boolean,
        fromButton: Boolean,
    ) {
        when (ballStatus) {
            0, 1, 20 -> {
                if (supportQuickClean) {
                    StatisticsAgent.onEventWithValue(
                        if (fromButton) "Home_Ball_Click" else "Home_Ball_Button_Click",
                        "Junk",
                    )
                    val homeView = viewRef?.get()
                    if (homeView != null) {
                        homeView.openJunkClean(6)
                    }
                } else {
                    StatisticsAgent.onEventWithValue(
                        if (fromButton) "Home_Ball_Click" else "Home_Ball_Button_Click",
                        if (showAd) "BestJunk" else "Junk",
                    )
                    val homeView = viewRef?.get()
                    if (homeView != null) {
                        homeView.openJunkClean(5)
                    }
                }
            }

            // The extra event is logged only when the ball is not loading and showAd is set.
            // Loading is then shown with scanning enabled.
            2 -> {
                if (!isLoading && showAd) {
                    StatisticsAgent.onEvent("Home_Ball_Best_RunSlow_Button_Click")
                }
                showBallLoading(true)
                StatisticsAgent.onEventWithValue(
                    if (fromButton) "Home_Ball_Click" else "Home_Ball_Button_Click",
                    "RunSlow",
                )
            }

            // Starts the safety scan on the view; no progress resource is set on this path.
            3 -> {
                if (!isLoading && showAd) {
                    StatisticsAgent.onEvent("Home_Ball_Safety_Button_Click")
                }
                viewRef?.get()?.startSafetyScan()
                StatisticsAgent.onEventWithValue(
                    if (fromButton) "Home_Ball_Click" else "Home_Ball_Button_Click",
                    "Safety",
                )
            }

            4 -> {
                StatisticsAgent.onEventWithValue(
                    if (fromButton) "Home_Ball_Click" else "Home_Ball_Button_Click",
                    "Power_Save",
                )
                viewRef?.get()?.openPowerSave(false)
            }

            // showCpuCoolPage(true) also makes the view cancelable.
            5 -> {
                if (!isLoading) {
                    StatisticsAgent.onEvent(if (showAd) "Home_Ball_Best_CpuHigh_Button_Click" else "Home_Ball_CpuHigh_Button_Click")
                }
                StatisticsAgent.onEventWithValue(
                    if (fromButton) "Home_Ball_Click" else "Home_Ball_Button_Click",
                    "CpuCool",
                )
                showCpuCoolPage(true)
            }

            // Opens the recommend screen through ActivityNavigator using the presenter's context.
            7 -> {
                StatisticsAgent.onEvent("home_shield_trymore_click")
                ActivityNavigator.startRecommend(context)
            }

            else -> {
            }
        }
        // Runs after every branch, including the empty else, so this key holds the status of the
        // most recent click.
        KvStore.getInstance().putInt("current_home_ball_execution_status", ballStatus)
    }

    /**
     * Besides the progress resource, records usage through both StatisticsAgent and
     * MainFunctionEvent. The fromNotification flag is passed straight to setCancelable.
     */
    fun showCpuCoolPage(fromNotification: Boolean) {
        viewRef?.get()?.setProgress(2131362417)
        StatisticsAgent.onEvent("SUM_CPUCool_Use")
        MainFunctionEvent.report("CpuCool")
        viewRef?.get()?.setCancelable(fromNotification)
    }

    /**
     * Type 6 selects a different progress resource from all other types. The launched
     * TrashListActivity receives extra_from, which becomes 6 whenever riskScanPending is set.
     */
    fun openTrashList(
        type: Int,
    ) {
        var initType = type

        when (type) {
            6 -> viewRef?.get()?.setProgress(2131362293)
            else -> viewRef?.get()?.setProgress(2131362414)
        }
        // For example, sourceType 20 with type 1 sets the pending flag, so the activity is
        // launched with extra_from 6 instead of 1.
        if ((sourceType == 20) && (initType == 1 || initType == 6)) {
            riskScanPending = true
        }

        // Runs before the destroyed check, so the widget dismissal happens even when nothing is
        // launched.
        PermissionManager.dismissHomeWidgetTrash()
        try {
            // Returns before analytics and the activity launch when the host is gone or finishing.
            if (isViewDestroyed()) {
                return
            }
            StatisticsAgent.onEvent("SUM_JunkFiles_Use")
            MainFunctionEvent.report("JunkFiles")
            //safe scan
            if (riskScanPending) {
                initType = 6
            }

            val activity = viewRef?.get()?.hostActivity
            try {
                var isFirstRiskScaning = false
                // The first-scan flag is read only for type 6 and defaults to true when the key is
                // absent.
                if (initType == 6) {
                    isFirstRiskScaning = KvStore.getInstance().getBoolean(
                        "is_first_risk_scaning", true
                    )
                }
                val intent = Intent(activity, TrashListActivity::class.java)
                intent.putExtra("extra_from", initType)
                val flag = -1
                if (flag != -1) {
                    intent.addFlags(flag)
                }
                intent.putExtra("is_first_risk_scaning", isFirstRiskScaning)
                activity?.startActivity(intent)
                // Cleared after the launch, so only the first type-6 launch carries true. For
                // example, the first call sends true and stores false, and every later call sends
                // false.
                KvStore.getInstance().putBoolean("is_first_risk_scaning", false)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Only the value 20 changes behaviour, in openTrashList.
     */
    fun setSourceType(fromPush: Int) {
        sourceType = fromPush
    }

    /**
     * Only logs for statuses 3 and 5; it performs no navigation.
     */
    fun onBallClicked(showAd: Boolean) {
        when (ballStatus) {
            3 -> {
                if (showAd) {
                    StatisticsAgent.onEvent("Home_Ball_Best_RunSlow_Ball_Click")
                }
            }

            5 -> {
                StatisticsAgent.onEvent(if (showAd) "Home_Ball_Best_CpuHigh_Ball_Click" else "Home_Ball_CpuHigh_Ball_Click")
            }

            else -> {
            }
        }
    }

    /**
     * hasIt is captured before the request, so the tab report and the granted event fire only when
     * access was missing at the start. On grant, action runs whether or not access already
     * existed. A denial with rationale calls the callback. A permanent denial below R shows a
     * settings dialog. On R and above, a permanent denial does nothing here.
     */
    fun requestStoragePermission(
        action: HomeActionListener,
        requestCode: Int,
        rationaleCallback: Storage11PermissionCheck.RationaleCallback?,
    ) {
        if (isViewDestroyed()) return
        val hasIt = PermissionNavigator.hasStoragePermission()
        if (!hasIt) {
            HomeEntryTracker.reportStoragePermission(
                viewRef?.get()?.getSelectedTab() ?: 0,
            )
        }
        PermissionNavigator.requestStoragePermissionRx(viewRef?.get()?.hostActivity) request@{ permission: Permission ->
            if (permission.granted) {
                if (!hasIt) {
                    val eventValue = HomeEntryTracker.getClickEventName(viewRef?.get()?.getSelectedTab() ?: 0)
                    if (!TextUtils.isEmpty(eventValue)) {
                        // Logged only when HomeEntryTracker returns a non-empty name for the
                        // selected tab; the !! relies on that emptiness check.
                        StatisticsAgent.onEventWithValue("StoragePermissionApplication_Get", eventValue!!)
                    }
                }
                action.execute()
            } else if (permission.shouldShowRequestPermissionRationale) {
                rationaleCallback?.onRationale()
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                val commonDialog = CommonDialog()
                // Falls back to the application context so the string can still be resolved when
                // the activity is gone.
                val context: Context = (viewRef?.get()?.hostActivity) ?: AppContext.getInstance().context
                commonDialog.setContent(
                    context.getString(
                        2131758321,
                        Utils.getAppName(viewRef?.get()?.hostActivity),
                    ),
                )
                commonDialog.setConfirmResId(2131757926)
                commonDialog.setCancelResId(2131757905)
                commonDialog.setClickListener(object : CommonDialog.CommonDialogClickListener {
                    override fun onPositive(requestType: Int?) {
                        StatisticsAgent.onEvent("StoragePermissionsDialogCancelClick")
                    }

                    // onNegative opens this app's system details page through AppUtils; onPositive
                    // only logs.
                    override fun onNegative(requestType: Int?) {
                        StatisticsAgent.onEvent("StoragePermissionsDialogSetupClick")
                        AppUtils.launchAppDetailsSettings()
                    }
                })
                // The result arrives asynchronously, so the view is rechecked. return@request
                // leaves only this lambda.
                if (isViewDestroyed()) return@request
                commonDialog.showIn(viewRef?.get()?.hostActivity)

            }
        }
    }

    /**
     * Does nothing when the view is destroyed. Otherwise both location permissions are requested
     * with the given rationale listener.
     */
    fun requestLocationPermission(rationale: RationaleListener?) {
        if (isViewDestroyed()) {
            return
        }
        PermissionsHelper.requestPermissions(
            viewRef?.get()?.hostActivity,
            rationale,
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
        )
    }

    /**
     * A stored value of 0 (never saved) counts as expired. Otherwise the result is true when more
     * than diffDay days in milliseconds have passed. For example, diffDay 7 is 604,800,000 ms, so
     * a save from 8 days ago returns true. A stored time in the future gives a negative difference
     * and returns false.
     */
    private fun isTimeExpired(
        timeKey: String,
        diffDay: Long,
    ): Boolean {
        val oldTime = KvStore.getInstance()
            .getLong(timeKey, 0L)
        if (0L == oldTime) {
            return true
        }
        val now = System.currentTimeMillis()
        val diffTime: Long = TimeUnit.DAYS.toMillis(diffDay)
        return now - oldTime > diffTime
    }

    companion object {
        /**
         * Shared by all presenter instances in the process and starts at 0. onBallClick and
         * getBallIcon treat 0 like junk. Only setBallStatus can write it.
         */
        @JvmStatic
        var ballStatus: Int = 0
            private set

        @JvmStatic
        fun startScheduledTasks(self: HomeBallPresenter) {
            runScheduledTasks(self)
        }

        /**
         * Posts five tasks at 1000, 1200, 1400, 1600 and 1800 ms. Each runs later than this call,
         * so each rechecks the view itself before doing anything.
         */
        private fun runScheduledTasks(self: HomeBallPresenter) {
            if (self.isViewDestroyed()) return
            SessionEvent.onSessionStart(AppContext.getInstance().context)
            val instance = WhiteListManager.instance
            instance?.refreshWhiteListsIfNeeded()
            AppContext.postDelayed({
                fetchCompetitionList(self)
            }, 1000L)
            AppContext.postDelayed(
                { fetchBatterySaveBlackList(self) },
                1200L,
            )
            AppContext.postDelayed(
                { fetchBatterySaveWhiteList(self) },
                1400L,
            )
            AppContext.postDelayed({
                loadInstallerWhiteList(self)
            }, 1600L)
            AppContext.postDelayed({
                initAds(self)
            }, 1800L)
        }

        /**
         * Initializes the ComponentManager app helper with the application, but only while the
         * view is still present.
         */
        private fun initAds(self: HomeBallPresenter) {
            if (self.isViewDestroyed()) {
                return
            }
            if (self.viewRef != null && self.viewRef?.get() != null) {
                ComponentManager.getInstance().appHelper.init(AppContext.getInstance().application)
            }
        }

        /**
         * Fetches only when the last successful save is more than 7 days old. The timestamp is
         * written only in saveCompetitionList, so failed or empty responses are retried on the
         * next schedule. Work runs on the io scheduler and results arrive on the main thread,
         * bound to the view's lifecycle.
         */
        private fun fetchCompetitionList(self: HomeBallPresenter) {
            if (self.isViewDestroyed()) {
                return
            }

            if (self.viewRef != null && self.viewRef?.get() != null) {
                if (self.isTimeExpired(
                        "to_net_competition_list_time",
                        7,
                    )
                ) {
                    PhoneCleanerApi.getInstance().competitionList
                        .compose(self.viewRef?.get()?.bindLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { listModel: CompetitionListModel -> saveCompetitionList(model = listModel) },
                            { t: Throwable -> onNetError(t) },
                        )
                }
            }
        }

        /**
         * Follows the same seven-day gate and threading as the competition fetch, using its own
         * timestamp key.
         */
        private fun fetchBatterySaveBlackList(self: HomeBallPresenter) {
            if (self.isViewDestroyed()) {
                return
            }
            if (self.viewRef != null && self.viewRef?.get() != null) {
                if (self.isTimeExpired(
                        "to_net_battery_save_black_list_time",
                        7,
                    )
                ) {
                    PhoneCleanerApi.getInstance().batterySaveBlackList
                        .compose(self.viewRef?.get()?.bindLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { batterySaveListModel: BatterySaveListModel? -> saveBatteryBlackList(model = batterySaveListModel!!) },
                            { t: Throwable -> onBlackListError(t) },
                        )
                }
            }
        }

        /**
         * Follows the same pattern for the white list. Its timestamp is written only by
         * saveBatteryWhiteList.
         */
        private fun fetchBatterySaveWhiteList(self: HomeBallPresenter) {
            if (self.isViewDestroyed()) {
                return
            }
            if (self.viewRef != null && self.viewRef?.get() != null) {
                if (self.isTimeExpired(
                        "to_net_battery_save_white_list_time",
                        7,
                    )
                ) {
                    PhoneCleanerApi.getInstance().batterySaveWhitelist
                        .compose(self.viewRef?.get()?.bindLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { batterySaveListModel: BatterySaveListModel? -> saveBatteryWhiteList(model = batterySaveListModel!!) },
                            { t: Throwable -> onWhiteListError(t) },
                        )
                }
            }
        }

        /**
         * One-time load. Once the key exists, this returns immediately. Any failure leaves the key
         * absent, so the next schedule tries again.
         */
        private fun loadInstallerWhiteList(self: HomeBallPresenter) {
            if (self.isViewDestroyed()) {
                return
            }
            if (self.viewRef == null || self.viewRef?.get() == null) {
                return
            }
            val hasInstallerWhiteList =
                KvStore.getInstance().contains("Installer_White_List")
            if (hasInstallerWhiteList) {
                return
            }
            try {
                val inputStream = AppContext.getInstance()
                    .context.assets.open("install_source.json")
                val stringBuffer = StringBuffer()
                var len: Int
                val buf = ByteArray(4096)
                // use closes the asset stream even when reading throws.
                inputStream.use {
                    // read returns -1 at end of stream, which ends the loop because the condition
                    // requires more than 0 bytes.
                    while ((inputStream.read(buf).also { len = it }) > 0) {
                        stringBuffer.append(String(buf, 0, len))
                    }
                }
                val installerWhiteListModel = GsonUtils.getGson().fromJson(
                    stringBuffer.toString(),
                    InstallerWhiteListModel::class.java,
                )
                // Stored only when Gson produced an object, so empty or unparsable input leaves
                // the key unset.
                if (installerWhiteListModel != null) {
                    KvStore.getInstance()
                        .putObject(
                            "Installer_White_List",
                            installerWhiteListModel,
                        )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Reads the message and drops the error. No timestamp is written, so the fetch repeats on
         * the next schedule.
         */
        private fun onNetError(t: Throwable) {
            t.message
        }

        /**
         * Caches the model and its fetch time together only when the call succeeded and the data
         * is non-empty. Any other result keeps the previous cache and the old timestamp, leaving
         * the seven-day check expired.
         */
        private fun saveCompetitionList(model: CompetitionListModel) {
            if (AdHelper.isNull(model)) {
                return
            }
            if (model.success) {
                if (AdHelper.isEmpty(model.data)) {
                    //面板数据为空，不修改本地缓存
                } else {
                    KvStore.getInstance()
                        .putObject("competition_list", model)
                    KvStore.getInstance()
                        .putLong(
                            "to_net_competition_list_time",
                            System.currentTimeMillis(),
                        )
                }
            }
        }

        /**
         * Drops the error. With no timestamp written, the black list fetch is retried on the next
         * schedule.
         */
        private fun onBlackListError(t: Throwable) {
            t.message
        }

        /**
         * Uses the same success and non-empty rule as saveCompetitionList, under the black list
         * keys.
         */
        private fun saveBatteryBlackList(model: BatterySaveListModel) {
            if (AdHelper.isNull(model)) {
                return
            }
            if (model.success) {
                if (AdHelper.isEmpty(model.data)) {
                    //面板数据为空，不修改本地缓存
                } else {
                    KvStore.getInstance()
                        .putObject("battery_save_black_list", model)
                    KvStore.getInstance()
                        .putLong(
                            "to_net_battery_save_black_list_time",
                            System.currentTimeMillis(),
                        )
                }
            }
        }

        /**
         * Drops the error. The white list timestamp stays unchanged, so the next schedule retries.
         */
        private fun onWhiteListError(t: Throwable) {
            t.message
        }

        /**
         * Uses the same success and non-empty rule, under the white list keys.
         */
        private fun saveBatteryWhiteList(model: BatterySaveListModel) {
            if (AdHelper.isNull(model)) {
                return
            }
            if (model.success) {
                if (AdHelper.isEmpty(model.data)) {
                    //面板数据为空，不修改本地缓存
                } else {
                    KvStore.getInstance()
                        .putObject("battery_save_white_list", model)
                    KvStore.getInstance()
                        .putLong(
                            "to_net_battery_save_white_list_time",
                            System.currentTimeMillis(),
                        )
                }
            }
        }
    }
}
