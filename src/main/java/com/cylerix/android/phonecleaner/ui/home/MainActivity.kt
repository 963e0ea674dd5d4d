/*
 * Hosts the three-page home screen: a ViewPager with a fixed three-page adapter, linked both ways
 * to a bottom tab layout. The adapter's fragments are cached in fields as they are instantiated,
 * so intents, permission results and RxBus commands can be routed to the right page. Launch extras
 * are stored by initIntent and handed to the first page when it is created or after privacy
 * consent; later intents go through onNewIntent and handleIntent. Creation also starts a version
 * check that picks the Play in-app update flow or the app's own dialog; when that path ends
 * without a dialog, the pending home dialogs run and, 500 ms later, checkHomeInterstitial. The
 * lifecycle callbacks also keep counters and timestamps in KvStore, schedule a delayed
 * recommendation dialog and log analytics events.
 */
package com.cylerix.android.phonecleaner.ui.home

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.Purchase
import com.android.skyunion.ad.HomeBatteryGuard
import com.android.skyunion.ad.InnovaAdUtil
import com.android.skyunion.ad.command.AdCloseCommand
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.component.ComponentManager
import com.android.pelrivik.language.LanguageHelper
import com.android.pelrivik.statistics.StatisticsAgent
import com.android.skyunion.statistics.StatisticsFacade
import com.cylerix.android.phonecleaner.CleanApplication
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.command.FinishOthersCommand
import com.cylerix.android.phonecleaner.command.IdCommand
import com.cylerix.android.phonecleaner.command.RefreshCommand
import com.cylerix.android.phonecleaner.data.PhoneCleanerApi
import com.cylerix.android.phonecleaner.data.net.model.VersionModel
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.receiver.HomeWatcherReceiver
import com.cylerix.android.phonecleaner.service.KeepLiveService
import com.cylerix.android.phonecleaner.ui.appmanage.AppManageCache
import com.cylerix.android.phonecleaner.ui.clean.TrashResultCache
import com.cylerix.android.phonecleaner.ui.depthclean.DepthCleanState
import com.cylerix.android.phonecleaner.ui.dialog.AppUpdateDialog
import com.cylerix.android.phonecleaner.ui.dialog.CommonTipDialog
import com.cylerix.android.phonecleaner.ui.dialog.InstallPromptDialog
import com.cylerix.android.phonecleaner.ui.dialog.MainRecDialog
import com.cylerix.android.phonecleaner.ui.dialog.PrivacyPolicyDialog
import com.cylerix.android.phonecleaner.ui.filerecovery.util.AppIconManager
import com.cylerix.android.phonecleaner.ui.vip.VipActivity
import com.cylerix.android.phonecleaner.util.AppBadgeUtil
import com.cylerix.android.phonecleaner.util.AppUsageUtil
import com.cylerix.android.phonecleaner.util.BooleanCallback
import com.cylerix.android.phonecleaner.util.DataPreloader
import com.cylerix.android.phonecleaner.util.GooglePayUtil
import com.cylerix.android.phonecleaner.util.Refreshable
import com.cylerix.android.phonecleaner.util.SwitchState
import com.cylerix.android.phonecleaner.util.ThrottleGuard
import com.cylerix.android.phonecleaner.util.TimeUtils
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.cylerix.android.phonecleaner.util.requestUserLevel as refreshUserLevel
import com.cylerix.android.phonecleaner.util.storage.DocumentNode as StorageHelper
import com.cylerix.android.phonecleaner.util.verifyGooglePurchase
import com.cylerix.android.phonecleaner.widget.BounceScrollView
import com.cylerix.android.phonecleaner.widget.PermissionManager
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.gms.tasks.OnSuccessListener
import com.jalvator.ads.core.SdkConfig
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.ActivityStack
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.net.model.ResponseModel
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.MemberStatus
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar

class MainActivity : BaseActivity(), Refreshable, GooglePayUtil.PurchaseListener, BooleanCallback {
    /**
     * Time of the last back press that only showed the quit toast. It starts at 0, so the first
     * press after launch always falls outside the 1000 ms window.
     */
    private var lastBackPressTime: Long = 0
    private var updateDialog: AppUpdateDialog? = null
    /**
     * True while a checkUpdate request is running. While it is set, checkVersion returns at once.
     * onError and onComplete reset it.
     */
    private var isRequesting = false
    /**
     * These three are assigned in instantiateItem rather than getItem, so they also point at
     * fragments that the fragment manager restored after recreation. Each stays null until the
     * pager has instantiated that page.
     */
    private var mainFragment: MainFragment? = null
    private var functionFragment: FunctionFragment? = null
    private var thirdFragment: MoreFragment? = null

    /**
     * Values copied from the launch intent by initIntent. The first page receives them in getItem,
     * the privacy dialog callback replays them, and checkHomeInterstitial reads them to tell a
     * plain launch from a launch with a target.
     */
    private var jumpPage: String? = null
    private var intentMode: Int = 0
    private var intentFrom: Int = 0
    private var notificationType: Int = 0

    private var action: String? = null
    private var questionId: String? = null
    private var notificationContentList: String? = null
    private var propertyId: String? = null
    private var otherData: String? = null

    /**
     * onVipUnlock opens the VIP screen only while this is true and vipSource is not empty. Any
     * closed-ad event that passes its first checks clears it.
     */
    @Volatile
    private var isVipPending: Boolean = false
    private var vipSource: String? = null
    private var subscribeDialog: CommonTipDialog? = null
    private var homePageTag: String = "Home_Home_Native"
    /**
     * Written only through setTabSource. As a lateinit property, any read before that call throws.
     */
    private lateinit var tabSource: String

    /**
     * Set in onNewIntent and cleared at the end of onResume, so the battery branch in onResume can
     * skip a resume that a new intent caused.
     */
    @Volatile
    private var isNewIntent: Boolean = false
    /**
     * Kept so onVipUnlock can dispose the AdCloseCommand subscription after the first hand-off to
     * the VIP screen, before the lifecycle binding would dispose it.
     */
    private var vipDisposable: Disposable? = null
    /**
     * The main-looper handler that owns the delayed post of showRecRunnable, so onPause and
     * onWindowFocusChanged can remove it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var recDialog: MainRecDialog? = null
    /**
     * Posted 15 s after initParams and not posted again here. It shows the recommendation dialog
     * only if the window still has focus and isStateLost is false, and keeps the instance so
     * onStop can dismiss it.
     */
    private val showRecRunnable = Runnable {
        if (hasWindowFocus() && !isStateLost()) {
            val dialog = MainRecDialog()
            dialog.show(supportFragmentManager, MainRecDialog::class.java.name)
            recDialog = dialog
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_main
    }

    override fun initParams(b: Bundle?) {
        // The ad SDK config gets the application and this activity before any other startup work.
        SdkConfig.getInstance().setApplication(application)
        SdkConfig.getInstance().setCurrentActivity(this)
        refreshUserLevel(false)
        val uid = UserCache.getSnid()
        // The Crashlytics user id is set only when AdHelper reports a non-empty snid.
        if (AdHelper.isNotEmpty(uid)) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setUserId(uid)
        }

        initTitleBar()
        initWindowStyle()

        // A non-null bundle means the activity is being recreated. The pager then restores its own
        // page, so the initial selectPage(0) is skipped.
        val needRestore = b != null
        val adapter = MainPagerAdapter(supportFragmentManager)
        view_pager?.adapter = adapter
        // With three pages, a limit of 2 keeps every created page attached, so the cached fragment
        // fields remain valid while the user switches tabs.
        view_pager?.offscreenPageLimit = 2
        view_pager?.addOnPageChangeListener(HomePageChangeListener(this))

        if (!needRestore) {
            selectPage(0)
        }
        // Listeners are attached in both directions, pager to tabs and tabs to pager, so a swipe
        // and a tab tap keep each other in step.
        tab_layout?.setOnTabSelectListener(HomeTabSelectListener(this))
        // On a fresh start this reads page 0, because selectPage only takes effect after its 100
        // ms delay.
        applyTabStyle(view_pager?.currentItem ?: 0)
        // First version check, not started from settings. If it ends without showing an update
        // dialog, the pending home dialogs run.
        checkVersion(false, null)

        //记录一天open次数
        val todayOpenTimesKey = StringBuilder().append("TodayOpenAppTimes").toString()
        val todayCal = Calendar.getInstance()
        val key = todayOpenTimesKey + ("" + todayCal.get(Calendar.YEAR)
                + (todayCal.get(Calendar.MONTH) + 1)
                + todayCal.get(Calendar.DAY_OF_MONTH))
        val times = KvStore.getInstance().getInt(key, 0) + 1
        KvStore.getInstance().putInt(key, times)

        // Time of the last open, overwritten on every creation.
        KvStore.getInstance()
            .putLong("APP_OPEN_LAST_TIME", System.currentTimeMillis())

        // Each milestone is logged to three sinks at most once. Its flag is written after logging
        // and checked first on any later launch that falls on the same day count. Other day counts
        // log nothing.
        when (TimeUtils.daysSinceFirstLaunch) {
            2 -> {
                if (!KvStore.getInstance().getBoolean("user_day2_active", false)) {
                    val eventName = "user_day2_active"
                    StatisticsAgent.logKeyEvent(eventName)
                    AdHelper.logEvent(eventName)
                    StatisticsAgent.logConversion(eventName)
                    KvStore.getInstance().putBoolean("user_day2_active", true)
                }
            }
            3 -> {
                if (!KvStore.getInstance().getBoolean("user_day3_active", false)) {
                    val eventName = "user_day3_active"
                    StatisticsAgent.logKeyEvent(eventName)
                    AdHelper.logEvent(eventName)
                    StatisticsAgent.logConversion(eventName)
                    KvStore.getInstance().putBoolean("user_day3_active", true)
                }
            }
            7 -> {
                if (!KvStore.getInstance().getBoolean("user_day7_active", false)) {
                    val eventName = "user_day7_active"
                    StatisticsAgent.logKeyEvent(eventName)
                    AdHelper.logEvent(eventName)
                    StatisticsAgent.logConversion(eventName)
                    KvStore.getInstance().putBoolean("user_day7_active", true)
                }
            }
            14 -> {
                if (!KvStore.getInstance().getBoolean("user_day14_active", false)) {
                    val eventName = "user_day14_active"
                    StatisticsAgent.logKeyEvent(eventName)
                    AdHelper.logEvent(eventName)
                    StatisticsAgent.logConversion(eventName)
                    KvStore.getInstance().putBoolean("user_day14_active", true)
                }
            }
        }
        // Started only when not already running. Any exception from startService is dropped, for
        // example IllegalStateException when the platform refuses a start from the background.
        if (!KeepLiveService.isRunning()) {
            try {
                startService(Intent(this, KeepLiveService::class.java))
            } catch (e: Exception) {
            }
        }
        // The recommendation dialog waits 15000 ms. onPause and loss of window focus cancel it.
        mainHandler.postDelayed(showRecRunnable, 15000)
    }

    override fun initStatusBar() {
        // fixOrientation applies only on API 26 exactly and only for a translucent or floating
        // window. On that level the outer KITKAT check is always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                if (isTranslucentOrFloating()) {
                    fixOrientation()
                }
            }
        }
    }

    override fun initData() {
        val user = UserCache.getUser()
        // User and device info are reported only for a user with a non-empty snid.
        if (user?.snid?.isNotEmpty() == true) {
            StatisticsAgent.reportUserInfo()
            StatisticsAgent.reportDeviceInfo()
        }

        // Both save jobs are scheduled on every creation, before the counters and dialogs below.
        DataPreloader.scheduleSimilarSave()
        DataPreloader.scheduleDataSave()
        val kv = KvStore.getInstance()
        // The counter stops at 9. A stored 9 gives toMainCount 10, which is not written.
        // checkHomeInterstitial only tests it against 3.
        val toMainCount = kv.getInt("to_main_size", 0) + 1
        if (toMainCount < 10) {
            kv.putInt("to_main_size", toMainCount)
        }
        try {
            // At creation, logs an icon click event when the stored icon state equals either the
            // new or the VIP icon state. Any failure, including one from AppIconManager, is
            // printed and ignored.
            val appIconState = kv.getInt("app_icon_state", 0)
            if (appIconState == AppIconManager.getNewIconState() || appIconState == AppIconManager.getVipIconState()) {
                StatisticsAgent.onEvent("Change_ICon_Click")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // The consent dialog appears only when consent is missing, CleanApplication.firstStartFlag
        // is false and the language helper places the user in a privacy region.
        if (!NotificationUtils.isPrivacyPolicyAgreed() && !CleanApplication.firstStartFlag) {
            if (LanguageHelper.isPrivacyRegion()) {
                val dialog = PrivacyPolicyDialog()
                // After consent, the stored launch values are replayed to the first page, but only
                // when the launch carried a non-zero mode. getItem held them back while consent
                // was missing.
                dialog.onCoutinue = {
                    if (intentMode != 0) {
                        mainFragment?.handleIntentParamsAfterAgree(
                            intentMode,
                            intentFrom,
                            jumpPage,
                            notificationType,
                            action,
                            notificationContentList,
                            otherData
                        )
                    }
                }
                dialog.show(supportFragmentManager, "")
            } else {
                // Outside the privacy region no dialog is shown and consent is written straight to
                // KvStore.
                kv.putBoolean("is_agreed_privacy_policy", true)
            }
        }
    }

    override fun initListener() {
        try {
            // A sticky subscription, so a RefreshCommand posted before this activity subscribed is
            // still delivered. Its handler removes the sticky event so it is not delivered again.
            // Errors are swallowed by the empty lambdas.
            RxBus.getInstance().observeSticky(RefreshCommand::class.java).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onRefreshCommand(it) }, { })
            // Lets any screen ask that every activity except this one be finished.
            RxBus.getInstance().observeEvent(FinishOthersCommand::class.java).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onFinishOthersCommand(it) }, { })
            // The only subscription kept in a field, so onVipUnlock can end it early. Every
            // subscription here is also bound to the lifecycle.
            vipDisposable =
                RxBus.getInstance().observeEvent(AdCloseCommand::class.java).compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { onVipUnlock(it) }
            // Tab-switch commands by id. Any exception while subscribing is printed, and the
            // remaining subscriptions after it are skipped.
            RxBus.getInstance().observeEvent(IdCommand::class.java).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onTabCommand(it) }, { })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun onRefreshCommand(command: RefreshCommand) {
        RxBus.getInstance().removeStickyEvent(RefreshCommand::class.java)
    }

    private fun onTabCommand(it: IdCommand) {
        // Each known id scrolls the target fragment's BounceScrollView to the bottom or the top,
        // then animates the pager to that page. Id 21 only switches to page 0. Any other id does
        // nothing.
        when (it.id) {
            32 -> {
                functionFragment?.let { f ->
                    val activity = f.activity
                    val scrollView = f.view?.findViewById<BounceScrollView>(R.id.scrollView)
                    // Scrolls only when the fragment's view exists and its activity is alive. The
                    // page switch below happens either way, even when functionFragment is still
                    // null.
                    if (scrollView != null && activity != null && !activity.isFinishing) {
                        scrollView.fullScroll(View.FOCUS_DOWN)
                    }
                }
                view_pager?.setCurrentItem(1, true)
            }
            12 -> {
                functionFragment?.let { f ->
                    val activity = f.activity
                    val scrollView = f.view?.findViewById<BounceScrollView>(R.id.scrollView)
                    if (scrollView != null && activity != null && !activity.isFinishing) {
                        scrollView.scrollTo(0, 0)
                    }
                }
                view_pager?.setCurrentItem(1, true)
            }
            23 -> {
                thirdFragment?.let { m ->
                    val activity = m.activity
                    val scrollView = m.view?.findViewById<BounceScrollView>(R.id.scrollView)
                    if (scrollView != null && activity != null && !activity.isFinishing) {
                        scrollView.scrollTo(0, 0)
                    }
                }
                view_pager?.setCurrentItem(2, true)
            }
            21 -> {
                view_pager?.setCurrentItem(0, true)
            }
        }
    }

    private fun onFinishOthersCommand(cmd: FinishOthersCommand) {
        finishOtherActivities(MainActivity::class.java)
    }

    override fun initIntent() {
        // Clears the launcher badge count each time the intent is read.
        AppBadgeUtil.setBadgeCount(0, this, null)
        //Activity来处理启动逻辑，并保存起来给fragment使用
        intent.let {
            action = it.action
            jumpPage = it.getStringExtra("extra_jump_page")
            intentMode = it.getIntExtra("intent_param_mode", 0)
            intentFrom = it.getIntExtra("intent_param_from", 0)
            // -1 is the default meaning no notification type. checkHomeInterstitial treats any
            // other value as a launch with a target.
            notificationType = it.getIntExtra("extra_notification_type", -1)
            questionId = it.getStringExtra("extra_question_id")
            notificationContentList = it.getStringExtra("extra_notification_content_list")
            propertyId = it.getStringExtra("property_id")
            otherData = it.getStringExtra("OTHER_DATA")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result of the Play update flow started in chekUpdateInApp.
        if (requestCode == updateRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Accepting the Play flow only logs an event, tagged with the current force type.
                StatisticsAgent.onEventWithValue("UpdatePopup_Update_Click", "Style=0;Type=$updateForceType")
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // For force type 2, declining adds the remembered version to the ignore set, so
                // later checks with force type 0 for that version call onSkip.
                if (updateForceType == 2 && ignoredVersion.length > 0) {
                    val oldSet = KvStore.getInstance().getStringSet("ignore_version")
                    val newSet = HashSet<String>(oldSet)
                    newSet.add(ignoredVersion)
                    KvStore.getInstance().putStringSet("ignore_version", newSet)
                }
                // For force type 1, declining shows the app's own dialog for the kept version.
                // isSettings is passed as true, which bypasses the ignore test and keeps the
                // pending home dialogs from running again.
                if (updateForceType == 1) {
                    val version = pendingVersion
                    if (version != null) {
                        val ignored = KvStore.getInstance().getStringSet("ignore_version")
                        showUpdateDialog(version, ignored, true, null)
                    }
                }
            }
        } else if (requestCode == 10334 && data != null) {
            // result of the storage access tree permission request
            data.data?.let {
                // The event is logged only when the granted tree equals StorageHelper.treeUri, but
                // any returned tree gets a persistable grant.
                if (it == StorageHelper.treeUri) {
                    StatisticsAgent.onEvent("SAF_STORAGE_PERMISSION_PERMITTED")
                }
                // The flags are masked to the read and write grants, the only ones a persistable
                // grant takes, so the tree stays accessible after a restart.
                contentResolver.takePersistableUriPermission(
                    it,
                    data.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                )
            }
            // Only this request code is forwarded to the first page, and only when data is not
            // null.
            mainFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        // These run before super.onResume, so the launch time and usage data are fresh before the
        // fragments resume.
        CleanApplication.launchTime = System.currentTimeMillis()
        AppUsageUtil.refresh()
        val id = Looper.getMainLooper().thread.id
        InnovaAdUtil.resetPending()
        super.onResume()
        try {
            refreshUpdateTip()
            InnovaAdUtil.startPreload()
            // When ThrottleGuard reports a fast repeat, the rest is skipped. That includes the
            // isNewIntent reset at the end, because the return leaves the method.
            if (ThrottleGuard.isFastRepeat()) return
            HomeWatcherReceiver.resetState()
            // 记录退出时间
            KvStore.getInstance()
                .putLong("update_exit_app_time", System.currentTimeMillis())

            // Uses the cached VIP flag while it exists and MemberStatus reports the cache valid.
            // Otherwise it recomputes the flag as memberlevel > 0 and caches it; no user counts as
            // not VIP.
            val isVip = if (MemberStatus.getCachedVip() != null && MemberStatus.isCacheValid()) {
                MemberStatus.getCachedVip()!!
            } else {
                val user = UserCache.getUser()
                MemberStatus.setCachedVip(user != null && user.memberlevel > 0)
                MemberStatus.getCachedVip()!!
            }

            // The welcome-click flag is consumed once. For example, a VIP user coming from the
            // welcome click logs the value "vip=1;FromWelcomeClick".
            var pushSource = ""
            if (KvStore.getInstance().getBoolean("is_from_welcome_click", false)) {
                KvStore.getInstance().putBoolean("is_from_welcome_click", false)
                pushSource = ";FromWelcomeClick"
            }

            StatisticsAgent.onEventWithValue("Home_Show_New", "vip=${if (isVip) 1 else 0}$pushSource")
            StatisticsFacade.flushEvents()
            PermissionManager.guideShown = false
            // Outside the battery window the home-to-battery sign is read and then cleared. If it
            // was set and this resume was not caused by a new intent, the message callback is
            // attached and a Browser use is recorded.
            if (!HomeBatteryGuard.isWithinBatteryWindow()) {
                val isFromBattery =
                    KvStore.getInstance().getBoolean("IS_SET_HOME_TO_BATTERY_SIGN", false)
                HomeBatteryGuard.setHomeBatterySign(false)
                if (!isNewIntent && isFromBattery) {
                    ComponentManager.getInstance().messageCallback.onAttach(this)
                    TodayUseFunctionUtils.recordUse(
                        0L,
                        TodayUseFunctionUtils.UseFunction.Browser,
                        false
                    )
                }
            }
            // Enabled here, disabled in onPause and onStop.
            SwitchState.enabled = true
        } catch (t: Throwable) {
            try {
                // Any failure in the steps above marks the Activity field mCalled as true through
                // reflection. Every error from that step is printed, then the original error is
                // printed.
                val mCalled = Activity::class.java.getDeclaredField("mCalled")
                mCalled.isAccessible = true
                mCalled.setBoolean(this, true)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            t.printStackTrace()
        }
        // Runs after both the normal path and the caught-error path.
        isNewIntent = false
    }

    override fun onStop() {
        super.onStop()
        try {
            SwitchState.enabled = false
            // The exit time, dialog dismissal and background notice happen only when isStateLost
            // is true at stop time.
            if (isStateLost()) {
                KvStore.getInstance()
                    .putLong("update_exit_app_time", System.currentTimeMillis())
                // Dismisses this activity's dialogs together with the recommendation dialog, if
                // one was created.
                com.alibaba.fastjson.parser.AppHelpers.dismissDialogs(this, null, recDialog)
                AppContext.getInstance().notifyBackground()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        isNewIntent = true
        val paramMode = intent.getIntExtra("intent_param_mode", 0)
        val action = intent.action
        // Before the first page exists, the intent is flagged and stored. instantiateItem then
        // calls handleIntent once the page is created.
        if (mainFragment == null) {
            intent.putExtra("intent_need_jump", true)
            setIntent(intent)
        } else {
            // a new intent is a new job, even after the launch intent was handled
            mainFragment?.setIntentHandled(false)
            handleIntent(intent)
        }
        // The home page is forced when the new intent's mode is in this fixed list or its action
        // is one of the seven shortcut actions.
        val toMain = listOf(
            4, 46, 52, 17, 3, 2, 8, 102, 2, 26, 21, 7, 22, 6, 117, 13, 48, 51,
            37, 11, 50, 15, 10, 14, 54, 27, 28
        )
            .contains(paramMode) || listOf(
            "com.cylerix.android.phonecleaner.shortcut.Home_JunkFiles",
            "com.cylerix.android.phonecleaner.shortcut.APPSPECIAL",
            "com.cylerix.android.phonecleaner.shortcut.ImageClean",
            "com.cylerix.android.phonecleaner.shortcut.Safety_Detection",
            "com.cylerix.android.phonecleaner.shortcut.Home_PhoneBoost",
            "com.cylerix.android.phonecleaner.shortcut.CPU_Cooling",
            "com.cylerix.android.phonecleaner.shortcut.PowerSaving"
        )
            .contains(action)

        if (toMain) {
            // The current page is moved to 0 without animation. When view_pager is null the
            // condition holds, but the safe call does nothing.
            if (view_pager == null || view_pager.currentItem != 0) {
                view_pager?.setCurrentItem(0, false)
            }
        }
        // An intent can also ask for a version check. It runs with isSettings true, so no pending
        // home dialogs follow it.
        val shouldCheckUpgrade =
            intent.getBooleanExtra("extra_check_upgrade", false)
        if (shouldCheckUpgrade) {
            checkVersion(true, null)
        }
    }

    private fun handleIntent(intent: Intent) {
        // Reads everything fresh from the new intent into locals. The activity fields keep the
        // launch values, so checkHomeInterstitial still sees the launch intent.
        val intentMode = intent.getIntExtra("intent_param_mode", 0)
        val intentFrom = intent.getIntExtra("intent_param_from", 0)
        val notificationType = intent.getIntExtra("extra_notification_type", -1)
        val questionId = intent.getStringExtra("extra_question_id")
        val action = intent.action
        val jumpPage = intent.getStringExtra("extra_jump_page")
        val notificationContentList = intent.getStringExtra("extra_notification_content_list")
        val propertyId = intent.getStringExtra("property_id")
        val otherData = intent.getStringExtra("OTHER_DATA")
        mainFragment?.let {
            it.handleIntentParams(
                intentMode,
                intentFrom,
                jumpPage,
                notificationType,
                action,
                questionId,
                notificationContentList,
                propertyId,
                otherData
            )
            // Marks the job as handled once the first page has received it.
            it.setIntentHandled(true)
        }

        functionFragment?.let {
            // Only modes 20 and 52 also reach the second page. Mode 52 first sets the first page's
            // handled flag back to false, so it is not left marked as handled.
            when (intentMode) {
                20 -> {
                    it.handleNotificationAction(intentMode, intentFrom, jumpPage)
                }
                52 -> {
                    mainFragment?.setIntentHandled(false)
                    it.handleNotificationAction(intentMode, intentFrom, jumpPage)
                }
            }
        }
    }

    /**
     * Runs 500 ms after the pending dialogs, through showPendingDialogs. It returns at once if
     * isStateLost is true.
     */
    private fun checkHomeInterstitial() {
        if (isStateLost()) return
        // A launch counts as targeted when it has a non-MAIN action, a jump page, a non-zero mode
        // or from value, or a notification type other than -1. Targeted launches skip the counting
        // below.
        if ((AdHelper.isNotEmpty(action) && action != Intent.ACTION_MAIN) || AdHelper.isNotEmpty(
                jumpPage
            ) || intentMode != 0 || intentFrom != 0 || -1 != notificationType
        ) {
            AdHelper.isNotEmpty(action)
            AdHelper.isNotEmpty(jumpPage)
        } else {
            // "to_main_size" counts initData calls and stops at 9. Plain launches from the third
            // onward take this branch.
            val hasToMainIntersAdConfig =
                KvStore.getInstance().getInt("to_main_size", 0) >= 3
            if (hasToMainIntersAdConfig) {

                // The first qualifying launch records its time once. Later launches keep it,
                // because it is only written while it is 0.
                val threeToMainDate = KvStore.getInstance().getLong("three_to_main_date", 0)
                if (threeToMainDate == 0L) {
                    KvStore.getInstance()
                        .putLong("three_to_main_date", System.currentTimeMillis())
                }
                // refreshes the cached member state
                if (MemberStatus.getCachedVip() != null && MemberStatus.isCacheValid()) {
                    MemberStatus.getCachedVip()!!
                } else {
                    val user = UserCache.getUser()
                    MemberStatus.setCachedVip(user != null && user.memberlevel > 0)
                    MemberStatus.getCachedVip()!!
                }
                val isMember = if (MemberStatus.getCachedVip() != null && MemberStatus.isCacheValid()) {
                    MemberStatus.getCachedVip()!!
                } else {
                    val user = UserCache.getUser()
                    MemberStatus.setCachedVip(user != null && user.memberlevel > 0)
                    MemberStatus.getCachedVip()!!
                }
                // Counts only for non-members within 7 days of that first time. For example, the
                // third and fourth plain launches on the same day leave 2 under that day's
                // "is_later_first_to_main_day" key.
                if (!isMember && AdHelper.daysBetween(
                        KvStore.getInstance()
                            .getLong("three_to_main_date", System.currentTimeMillis()),
                        System.currentTimeMillis()
                    ) <= 7
                ) {
                    val previousCount = KvStore.getInstance()
                        .getInt("is_later_first_to_main_day" + AdHelper.todayKey(), 0) + 1
                    KvStore.getInstance()
                        .putInt("is_later_first_to_main_day" + AdHelper.todayKey(), previousCount)
                }
            } else {
                // 显示推广页
                showPromotionPage()
                // With fewer than three recorded home entries, the promotion hook runs and the
                // old-user flag is cleared.
                KvStore.getInstance().putBoolean("is_old_user", false)
            }
        }
    }

    override fun onPause() {
        try {
            // super.onPause is inside the try, so an exception there is printed and skips the
            // lines below it.
            super.onPause()
            CleanApplication.launchTime = 0L
            SwitchState.enabled = false
            // A pending recommendation dialog is cancelled. onResume does not post it again.
            mainHandler.removeCallbacks(showRecRunnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // Only with an empty fragment back stack does Back mean exit. Otherwise it pops one entry.
        if (supportFragmentManager.backStackEntryCount == 0) {
            val currentTime = System.currentTimeMillis()
            // Two presses less than 1000 ms apart exit. For example, presses at t and t+800 exit.
            // A press at t+1500 only shows the toast again and becomes the new reference time.
            if (currentTime - lastBackPressTime < 1000) {
                try {
                    // clear caches before exiting
                    TrashResultCache.clearAll()
                    DepthCleanState.reset()
                    AppManageCache.clear()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                InnovaAdUtil.stopPreload()
                // The first_main flag is cleared, then this activity and every activity in
                // ActivityStack are finished.
                KvStore.getInstance().putBoolean("first_main", false)
                finish()
                ActivityStack.getInstance().finishAll()
                System.gc()
            } else {
                lastBackPressTime = currentTime
                try {
                    ToastUtils.showToastText(getString(R.string.global_btn_quit_toast))
                } catch (t: Exception) {
                }
            }
        } else {
            // The pop is asynchronous and takes effect after the current call returns.
            supportFragmentManager.popBackStack()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The exit time is written again on destroy, and the battery sign is cleared.
        KvStore.getInstance()
            .putLong("update_exit_app_time", System.currentTimeMillis())
        HomeBatteryGuard.setHomeBatterySign(false)

        try {
            val kv = KvStore.getInstance()
            val appIconState =
                kv.getInt("app_icon_state", 0)
            // For the new, VIP or pending icon states, an expired icon is reset to state 0 and the
            // VIP icon flag is cleared. Errors are printed.
            if (appIconState == AppIconManager.getNewIconState() || appIconState == AppIconManager.getVipIconState() || appIconState == AppIconManager.getPendingIconState()) {
                if (AppIconManager.isIconExpired()) {
                    StatisticsAgent.onEvent("Change_ICon_Unset")
                    KvStore.getInstance().putInt(
                        "app_icon_state",
                        0
                    )
                    KvStore.getInstance().putBoolean("show_vip_icon", false)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        super.onRestart()

        // The entry count is read once. Each popBackStack call queues one asynchronous pop, so the
        // whole back stack is cleared when the activity restarts.
        val entryCount = supportFragmentManager.backStackEntryCount
        for (i in 0 until entryCount) {
            try {
                supportFragmentManager.popBackStack()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun onVipUnlock(adCloseCommand: AdCloseCommand) {
        // Ignored while isStateLost is true or when the command reports the ad as not closed.
        if (isStateLost()) return
        if (!adCloseCommand.isAdClosed()) return
        // With a pending request and a non-empty source, the VIP screen opens with type 2 and that
        // source. The show time is stored and the subscription is disposed, so later ad closes are
        // not handled.
        if (isVipPending && !TextUtils.isEmpty(vipSource)) {
            val source = vipSource
            VipActivity.start(
                activity = this@MainActivity,
                type = 2,
                propertyId = source
            )
            KvStore.getInstance().putLong("home_vip_show_time", System.currentTimeMillis())
            isVipPending = false
            vipSource = null
            if (vipDisposable?.isDisposed == false) {
                vipDisposable?.dispose()
                vipDisposable = null
            }
        }
        // Runs for every closed-ad event that passes the first checks, so a pending request
        // without a source is dropped.
        isVipPending = false
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Losing focus cancels the delayed recommendation dialog. Regaining focus does not post it
        // again.
        if (!hasFocus) {
            mainHandler.removeCallbacks(showRecRunnable)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, grantPermissions: List<String>) {
        super.onPermissionsGranted(requestCode, grantPermissions)
        // Permission results go only to the fragment of the page shown now. A null pager or an
        // unknown index forwards nothing.
        val currentFragmentIndex = view_pager?.currentItem
        when (currentFragmentIndex) {
            0 -> {
                mainFragment?.onPermissionsGranted(requestCode, grantPermissions)
            }
            1 -> {
                functionFragment?.onPermissionsGranted(requestCode, grantPermissions)
            }
            2 -> {
                thirdFragment?.onPermissionsGranted(requestCode, grantPermissions)
            }
        }
    }

    override fun onResult(b: Boolean?) {
        // 显示升级成功
        dismissLoadingDialog()
        // true means the purchase check succeeded. false or null gives the failure toast.
        if (b == true) {
            if (!isStateLost()) {
                // One CommonTipDialog instance is reused for this success message and for the
                // error in onBillingFinished. Its content and listener are replaced before each
                // show.
                if (subscribeDialog == null) {
                    subscribeDialog = CommonTipDialog()
                }
                subscribeDialog?.setContent(getString(R.string.toast_subscribe_succeed))
                subscribeDialog?.setListener(HomeDialogListener(this))
                if (!isStateLost()) {
                    subscribeDialog?.show(supportFragmentManager, "")
                }
            }
        } else {
            // 显示升级失败
            ToastUtils.showToastResource(R.string.Setting_Subscribe_Fail)
        }

        // The user level is refreshed whatever the result.
        refreshUserLevel(true)
    }


    /**
     * 购买
     */
    override fun onPurchased(purchase: Purchase) {
        // Passes this activity as two of the arguments, with no extra data.
        verifyGooglePurchase(purchase, this, this, null, null)
    }

    override fun onBillingReady() {

    }

    override fun onBillingFinished() {
        // Shows the data-error title and message on the shared dialog. The listener set by an
        // earlier onResult stays attached.
        if (!isStateLost()) {
            if (subscribeDialog == null) {
                subscribeDialog = CommonTipDialog()
            }
            subscribeDialog?.setTitleRes(R.string.global_data_error)
            subscribeDialog?.setContentRes(R.string.global_data_failed)
            if (!isStateLost()) {
                subscribeDialog?.show(supportFragmentManager, "")
            }
        }
    }

    override fun onPurchaseAborted() {

    }

    override fun showPromotionPage() {

    }

    /**
     * Force type of the latest update check, set in chekUpdateInApp. Value 1 selects the blocking
     * flow, and value 2 makes a declined Play flow add the version to the ignore set.
     */
    var updateForceType: Int = 0
        private set

    /**
     * Callbacks for a version check started from outside. In the code here, onSkip is called when
     * no update is shown and onError when the request fails. The callback is also handed to
     * AppUpdateDialog.
     */
    interface UpdateCallback {
        fun onSkip()
        fun onProceed()
        fun onError()
    }

    /**
     * Request code that links startUpdateFlowForResult to the update branch of onActivityResult.
     */
    private val updateRequestCode: Int = 1000086
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Kept so onInstallStateChanged can unregister it after the download finishes.
     */
    private var installStateListener: InstallStateUpdatedListener? = null
    /**
     * Set only for force type 2. onActivityResult adds it to the ignore set when the Play flow is
     * cancelled.
     */
    private var ignoredVersion: String = ""
    /**
     * Set only for force type 1, so a declined Play flow can show the app's own dialog for the
     * same version.
     */
    private var pendingVersion: VersionModel? = null

    /**
     * 版本更新
     *
     * @param isSettings  是否设置页面触发的版本检查
     * @param updateCallback 外部回调
     */
    private fun checkVersion(isSettings: Boolean, updateCallback: UpdateCallback?) {
        // While a request runs or the update dialog is visible, a check not started from settings
        // calls showPendingDialogsNow and returns.
        if (isRequesting || (updateDialog?.isVisible == true)) {
            if (!isSettings) {
                showPendingDialogsNow()
            }
            return
        }
        isRequesting = true
        // The request runs on the io scheduler and reports on the main thread. It is bound to the
        // lifecycle, so a destroyed activity gets no callbacks.
        PhoneCleanerApi.getInstance().checkUpdate().compose(bindToLifecycle())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseModel<VersionModel>> {
                override fun onNext(versionModelResponseModel: ResponseModel<VersionModel>) {
                    val model = versionModelResponseModel.data
                    if (model != null) {
                        val ignoreSet = KvStore.getInstance().getStringSet("ignore_version")
                        // updateMethod 1 uses the Play in-app flow, and 2 or 4 use the app's own
                        // dialog. Any other value sets the tab dot when the version is not latest
                        // and runs the pending home dialogs.
                        when (model.updateMethod) {
                            1 -> {
                                chekUpdateInApp(model, ignoreSet, updateCallback)
                            }
                            2, 4 -> {
                                showUpdateDialog(model, ignoreSet, isSettings, updateCallback)
                            }
                            else -> {
                                if (!model.isLastest) {
                                    KvStore.getInstance().putBoolean("show_update_tip", true)
                                    refreshUpdateTip()
                                }
                                if (!isSettings) {
                                    delayedShowPendingDialogs().run()
                                }
                            }
                        }
                    } else if (!isSettings) {
                        delayedShowPendingDialogs().run()
                    }
                }

                override fun onError(e: Throwable) {
                    // On a failure the flag is reset. A caller's callback gets onError; without
                    // one, the pending home dialogs run.
                    isRequesting = false
                    if (updateCallback == null)
                        delayedShowPendingDialogs().run()
                    else
                        updateCallback.onError()
                }

                override fun onComplete() {
                    // Only successful completion resets the flag here. onError handles the failure
                    // case.
                    isRequesting = false
                }

                override fun onSubscribe(d: Disposable) {

                }

            })
    }

    /**
     * Drives the Play in-app update. The success, failure and complete listeners race, and a
     * shared flag decides whether the app's own dialog is used as a fallback.
     */
    private fun chekUpdateInApp(data: VersionModel, ignoreSet: Set<String>, listener: UpdateCallback?) {
        updateForceType = data.forceType
        // Force type 0 with a version in the ignore set ends the check with onSkip. No Play query
        // is made.
        if (updateForceType == 0 && ignoreSet.contains(data.version)) {
            listener?.onSkip()
            return
        }
        if (updateForceType == 2) {
            ignoredVersion = data.version
        }
        // 1 and 0 are the Play Core values for the immediate and flexible update types. Only force
        // type 1 asks for the immediate one.
        val updateType: Int
        if (updateForceType == 1) {
            // kept so the update dialog can be shown again when the user declines
            pendingVersion = data
            updateType = 1
        } else {
            updateType = 0
        }
        // A new manager is created on each call and replaces the stored one.
        appUpdateManager = AppUpdateManagerFactory.create(applicationContext)
        val apmInstance = appUpdateManager
        if (apmInstance != null) {
            val appUpdateInfoTask = apmInstance.appUpdateInfo
            // set once a success or failure result arrived, so the delayed fallback does nothing
            var hasCallback = false
            // Fires for success and failure alike. After 500 ms it uses the app's own dialog or
            // onSkip, but only if neither the success nor the failure listener has set the flag by
            // then.
            appUpdateInfoTask.addOnCompleteListener {
                AdHelper.appScope().launch {
                    delay(500)
                    if (!hasCallback) {
                        if (!data.isLastest) {
                            showUpdateDialog(data, ignoreSet, data.forceUpdate, listener)
                        } else {
                            listener?.onSkip()
                        }
                    }
                }
            }
            // When the Play query fails, the app's dialog is shown at once with forceUpdate as its
            // settings flag, or onSkip is called if the version is the latest.
            appUpdateInfoTask.addOnFailureListener { exception ->
                hasCallback = true
                if (!data.isLastest) {
                    showUpdateDialog(data, ignoreSet, data.forceUpdate, listener)
                } else {
                    listener?.onSkip()
                }
            }
            val inAppUpdateResult = OnSuccessListener<AppUpdateInfo> { appUpdateInfo ->
                hasCallback = true
                // Availability 2 is the Play Core value for an available update. After 3 s the
                // flow starts, allowing asset pack deletion, and its result returns through
                // onActivityResult.
                if (appUpdateInfo.updateAvailability() == 2) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(3000)
                        StatisticsAgent.onEventWithValue("UpdatePopup_Show", "Style=0;Type=" + this@MainActivity.updateForceType)
                        val options = AppUpdateOptions.newBuilder(updateType)
                        options.setAllowAssetPackDeletion(true)
                        val request = options.build()
                        apmInstance.startUpdateFlowForResult(appUpdateInfo, this@MainActivity, request, this@MainActivity.updateRequestCode)
                    }
                } else if (appUpdateInfo.updateAvailability() == 3) {
                    if (!isFinishing) {
                        StatisticsAgent.onEvent("UpdateInstallPush_Show")
                        val dialog = InstallPromptDialog()
                        dialog.setForced(this@MainActivity.updateForceType == 1)
                        dialog.setInstallListener {
                            StatisticsAgent.onEvent("UpdateInstallPush_Click")
                            apmInstance.completeUpdate()
                        }
                        dialog.show(supportFragmentManager, "")
                    }
                } else if (appUpdateInfo.updateAvailability() == 1) {

                    // Play reports no update, or an unknown state, and the check ends with onSkip.
                    listener?.onSkip()
                } else {

                    listener?.onSkip()
                }
            }
            appUpdateInfoTask.addOnSuccessListener(inAppUpdateResult)
            // Install state changes go to onInstallStateChanged for as long as this listener stays
            // registered.
            val stateListener = InstallStateUpdatedListener { state -> onInstallStateChanged(apmInstance, state) }
            installStateListener = stateListener
            apmInstance.registerListener(stateListener)
        }
    }

    private fun onInstallStateChanged(apmInstance: AppUpdateManager, state: InstallState) {
        // 11 is the Play Core install status for a finished download. AppActionUtils.isFastClick
        // drops repeated events in quick succession.
        if (state.installStatus() == 11) {
            if (AppActionUtils.isFastClick()) {
                return
            }
            installStateListener?.let {
                // Unregistering means the downloaded prompt is offered once per registration.
                apmInstance.unregisterListener(it)
            }
            // The prompt is shown on whichever activity is current, cast to FragmentActivity. With
            // no current activity nothing is shown, and the listener is already removed.
            if (AppContext.getInstance().getCurrentActivity() != null) {
                StatisticsAgent.onEvent("UpdateInstallPush_Show")
                val dialog = InstallPromptDialog()
                dialog.setForced(updateForceType == 1)
                dialog.setInstallListener {
                    StatisticsAgent.onEvent("UpdateInstallPush_Click")
                    apmInstance.completeUpdate()
                }
                dialog.show((AppContext.getInstance().getCurrentActivity() as FragmentActivity).supportFragmentManager, "")
            }
        }
    }

    /**
     * Shows the app's own update dialog, or clears the update tip when the version is the latest.
     * Any outcome without a dialog runs the pending home dialogs, unless the call came from
     * settings.
     */
    private fun showUpdateDialog(v: VersionModel, ignored: Set<String>, isSettings: Boolean, updateCallback: UpdateCallback?) {
        var showingDialog = false
        if (!v.isLastest) {
            // Both tip flags are set for any version that is not the latest, even when the dialog
            // is then held back.
            KvStore.getInstance().putBoolean("show_update_tip", true)
            KvStore.getInstance().putBoolean("show_update_tip_1", true)
            // The dialog appears if the update is forced in any way, the check came from settings,
            // or the version is not ignored. For example, force type 0 with an ignored version and
            // no settings flag shows nothing and runs the pending dialogs.
            if (v.forceType != 0 || isSettings || !ignored.contains(v.version)) {
                // One dialog instance is reused. Its version and callback are replaced before each
                // show.
                if (updateDialog == null) {
                    updateDialog = AppUpdateDialog()
                }
                updateDialog?.setVersionModel(v)
                updateDialog?.setUpdateCallback(updateCallback)
                if (!isFinishing) {
                    updateDialog?.show(supportFragmentManager, AppUpdateDialog::class.java.name)
                    showingDialog = true
                }
            }
        } else {
            // On the latest version, the update notification with the fixed id is cancelled and
            // any error is dropped. The tab dot flag is then cleared.
            try {
                val notificationService = getSystemService(Context.NOTIFICATION_SERVICE)
                val notificationManager = notificationService as? NotificationManager
                notificationManager?.cancel(1000001)
            } catch (t: Throwable) {

            }
            KvStore.getInstance().putBoolean("show_update_tip", false)
        }
        if (!isSettings && !showingDialog) {
            delayedShowPendingDialogs().run()
        }
    }

    /**
     * The Runnable is only ever run directly, so the dialogs start at once.
     */
    private fun delayedShowPendingDialogs(): Runnable {
        return Runnable { showPendingDialogs() }
    }

    private fun refreshUpdateTip() {
        // Page 2 of the tab layout shows a dot while the stored update tip flag is true.
        if (KvStore.getInstance().getBoolean("show_update_tip", false)) {
            tab_layout?.showDot(2)
        } else {
            tab_layout?.hideMsg(2)
        }
    }

    /**
     * Hides the loading dialog and shows the message as a toast.
     */
    override fun onError2(msg: String?) {
        dismissLoadingDialog()
        ToastUtils.showToastText(msg)
    }

    fun selectPage(page: Int) {
        // Posted on the pager with a 100 ms delay. Nothing is posted when view_pager is null.
        view_pager?.postDelayed({
            selectPageIfAlive(page)
        }, 100)
    }

    private fun selectPageIfAlive(page: Int) {
        // Checked again when the post runs, because the activity may have lost its state during
        // the delay.
        if (isStateLost()) {
            return
        }
        // Looks the pager up by id instead of using the synthetic property, and does nothing if it
        // is absent.
        val pager = findViewById<ViewPager>(R.id.view_pager)
        pager?.setCurrentItem(page, false)
    }

    private fun showPendingDialogsNow() {
    }

    private fun showPendingDialogs() {
        // The first page's dialogs run in its own lifecycleScope, and only after privacy consent.
        mainFragment?.let {
            if (NotificationUtils.isPrivacyPolicyAgreed()) {
                it.lifecycleScope.launch { it.showDialogs() }
            }
        }
        // The interstitial bookkeeping runs 500 ms later, and only if tab_layout exists to post
        // on.
        tab_layout?.postDelayed({
            checkHomeInterstitial()

        }, 500)
    }

    /**
     * The bottom bar colors and backgrounds are the same for every page. The three tab entries are
     * rebuilt on each call, and any error while building them is dropped.
     */
    private fun applyTabStyle(page: Int) {
        iv_bottom_mask?.visibility = View.VISIBLE
        tab_layout?.setBackgroundResource(R.drawable.ad_bg_home_bottom)
        bottom_divider?.setBackgroundResource(R.drawable.bg_main_bottombar)
        tab_layout?.setTextSelectColor(
            ContextCompat.getColor(
                this@MainActivity,
                R.color.blue
            )
        )
        tab_layout?.setTextUnselectColor(
            ContextCompat.getColor(
                this@MainActivity,
                R.color.font_b2
            )
        )
        try {
            // The entries follow page order: junk clean, app manager, more.
            val mTabEntities = ArrayList<CustomTabEntity>()
            mTabEntities.add(
                TabEntity(
                    getString(R.string.Home_JunkClean),
                    R.drawable.main_btn_clean_s,
                    R.drawable.main_btn_clean
                )
            )
            mTabEntities.add(
                TabEntity(
                    getString(R.string.App_AppManager),
                    R.drawable.main_btn_accelerate_s,
                    R.drawable.main_btn_accelerate
                )
            )
            mTabEntities.add(
                TabEntity(
                    getString(R.string.Function_MoreButton),
                    R.drawable.main_btn_more_s,
                    R.drawable.main_btn_more
                )
            )
            tab_layout?.setTabData(mTabEntities)
        } catch (e: Throwable) {

        }
    }

    /**
     * Only the current page is resumed; the other pages are held at started while the pager keeps
     * them attached.
     */
    private inner class MainPagerAdapter(fm: androidx.fragment.app.FragmentManager) :
        androidx.fragment.app.FragmentPagerAdapter(fm, androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            // Exactly three pages, matching the three tab entries.
            return 3
        }

        override fun getItem(position: Int): androidx.fragment.app.Fragment {
            return when (position) {
                0 -> MainFragment().also {
                    it.setTabViewProvider(TabViewProvider())
                    // The first page gets the launch values only after consent or outside the
                    // privacy region. Otherwise the privacy dialog's continue callback replays
                    // them.
                    if (NotificationUtils.isPrivacyPolicyAgreed() || !LanguageHelper.isPrivacyRegion()) {
                        it.handleIntentParams(
                            intentMode,
                            intentFrom,
                            jumpPage,
                            notificationType,
                            action,
                            questionId,
                            notificationContentList,
                            propertyId,
                            otherData
                        )
                    }
                }
                1 -> FunctionFragment()
                2 -> MoreFragment()
                else -> MainFragment()
            }
        }

        /**
         * getItem is skipped when the fragment manager already holds a fragment for this position,
         * so the fragment fields are updated here instead. They change only when a different
         * instance appears.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // This reads the synthetic pager directly, without a null check.
            val currentItem = view_pager.currentItem
            var fragment: Any? = null

            try {
                fragment = super.instantiateItem(container, position)
                when {
                    fragment is MainFragment && fragment != mainFragment -> {
                        mainFragment = fragment
                        // A page that is current when it is instantiated is told at once that it
                        // is visible.
                        if (currentItem == 0) {
                            mainFragment?.onPageVisible()
                        }
                        // An intent flagged by onNewIntent before the first page existed is
                        // handled as soon as that page is created.
                        intent?.let {
                            if (it.getBooleanExtra("intent_need_jump", false)) {
                                handleIntent(it)
                            }
                        }
                    }
                    fragment is FunctionFragment && fragment != functionFragment -> {
                        functionFragment = fragment
                        if (currentItem == 1) {
                            functionFragment?.onPageVisible()
                        }
                    }
                    fragment is MoreFragment && fragment != thirdFragment -> {
                        thirdFragment = fragment
                        if (currentItem == 2) {
                            thirdFragment?.onPageVisible()
                        }
                    }
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            // The result of super.instantiateItem is returned. An error in the bookkeeping is
            // printed and does not replace it.
            return fragment!!
        }
    }

    /**
     * Looks the view up by id on each call. It returns null when the id is not in this layout.
     */
    fun getCachedView(id: Int): View? = findViewById(id)

    /**
     * JvmStatic accessors that let Java callers read the cached fragments and change private state
     * of this activity.
     */
    companion object {
        @JvmStatic
        fun getMainFragment(activity: MainActivity): MainFragment? = activity.mainFragment

        @JvmStatic
        fun getFunctionFragment(activity: MainActivity): FunctionFragment? = activity.functionFragment

        @JvmStatic
        fun getThirdFragment(activity: MainActivity): MoreFragment? = activity.thirdFragment

        @JvmStatic
        fun getHomePageTag(activity: MainActivity): String = activity.homePageTag

        @JvmStatic
        fun setHomePageTag(activity: MainActivity, tag: String) {
            activity.homePageTag = tag
        }

        @JvmStatic
        fun setTabSource(activity: MainActivity, source: String) {
            activity.tabSource = source
        }

        @JvmStatic
        fun applyTabStyleFor(activity: MainActivity, page: Int) {
            activity.applyTabStyle(page)
        }

        @JvmStatic
        fun refreshUpdateTipStatic(activity: MainActivity) {
            activity.refreshUpdateTip()
        }
    }

    /**
     * Gives MainFragment the v_tab_ff view, found in this activity's layout at the time of the
     * call.
     */
    inner class TabViewProvider : MainFragment.HeaderViewProvider {
        override fun getTabView(): View? {
            return findViewById<View>(R.id.v_tab_ff)
        }
    }
}
