/*
 * Runs the splash screen: it picks an ad preload mode from remote config, plays a fade-in of the
 * logo, name and description, then routes to MainActivity, shows an ad first, waits for an open ad
 * behind a timed progress bar, or hands control to the privacy-consent panel. Every path ends in
 * jumpToHome, which the volatile jumpedToHome flag makes one-shot, so the animation end, the
 * polling job, the progress timeout, the start button, onResume and the RxBus ad commands can all
 * race safely into it. initParams saves the launch action and extras before it replaces the
 * activity intent, and jumpToHome forwards those saved values to MainActivity.
 */
package com.cylerix.android.phonecleaner.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.DisplayCutout
import android.view.View
import android.view.ViewStub
import android.view.WindowInsets
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope

import com.android.skyunion.ad.InnovaAdUtil
import com.android.skyunion.ad.command.OpenAdCommand
import com.android.skyunion.ad.command.InterstitialAdCommand
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.bindAnimatorSetToLifecycle
import com.android.pelrivik.baseui.utils.bindObjectAnimatorToLifecycle
import com.android.pelrivik.baseui.utils.cancelObjectAnimator
import com.android.pelrivik.language.LanguageHelper
import com.android.pelrivik.statistics.StatisticsAgent
import com.android.skyunion.statistics.StatisticsFacade
import com.android.pelrivik.statistics.event.PushOpenEvent
import com.cylerix.android.phonecleaner.CleanApplication
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.net.model.ConfigByCountry
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.receiver.AlarmReceiver
import com.cylerix.android.phonecleaner.receiver.HomeWatcherReceiver
import com.cylerix.android.phonecleaner.ui.browser.BrowserWebActivity
import com.cylerix.android.phonecleaner.ui.home.MainActivity
import com.cylerix.android.phonecleaner.util.CountryConfigHelper
import com.cylerix.android.phonecleaner.util.AppOpenReporter
import com.cylerix.android.phonecleaner.util.PermissionHelper
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.cylerix.android.phonecleaner.util.onEventSnid as reportSnidEvent
import com.pelrivik.android.base.ActivityStack
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseActivity2
import com.pelrivik.android.base.StatusBarHelper
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.model.AdPositionMode
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.MemberStatus
import com.pelrivik.android.base.utils.RemoteConfigUtils
import common.lang.text.builder.KeyBuilder as MemberChecker

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {
    /**
     * Cache from view id to view, filled lazily by findViewCached; only views that were found are
     * stored.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Set when the privacy panel is inflated; playLogoAnimation snapshots it, and routeAfterSplash
     * then returns without routing, leaving navigation to the start button.
     */
    @Volatile
    private var privacyPolicyShown = false

    private var intentAction: String? = null

    private var intentExtras: Bundle? = null

    /**
     * Polling coroutine started by playProgressBar; it is cancelled by onProgressComplete, by the
     * progress animator's end, by the start-button error path and by onStop.
     */
    private var progressJob: Job? = null
    /**
     * Milliseconds used both as the progress bar maximum and as the progress animation duration,
     * so a full bar means the whole wait has passed; initView replaces the default from country
     * config.
     */
    private var loadingTimeoutMs: Int = 6000

    private var privacyView: View? = null

    /**
     * True once tryShowHomeInsertAd got an ad on screen; it blocks a second ad and makes onResume
     * go home when the user comes back from the ad.
     */
    private var homeInsertAdShown = false

    @Volatile
    private var shouldShowHomeInsert = false

    /**
     * One-shot navigation guard, set by jumpToHome and by onStop when the activity is destroyed.
     */
    @Volatile
    private var jumpedToHome: Boolean = false

    @Volatile
    private var isLocalLanguage = true

    /**
     * Companion storage, so the value is shared by all SplashActivity instances until jumpToHome
     * clears it.
     */
    companion object {
        private var fromLaunchMode: Boolean = false
    }

    /**
     * Left empty, so Back cannot leave the splash while it decides where to route.
     */
    override fun onBackPressed() {
        
    }

    override fun initView(savedInstanceState: Bundle?) {
        CleanApplication.splashStarted = true
        StatisticsAgent.logEvent("SplashPage_Show")
        this.isLocalLanguage = LanguageHelper.isLocalLanguage()
        val intent = intent
        if ((if (intent != null) intent.getIntExtra("intent_param_mode", 0) else 0) != 0) {
            fromLaunchMode = true
        }
        val mode: AdPositionMode? = RemoteConfigUtils.getAdPositionMode()
        // Example: a config value of 1 gives isAB false and isAdA true; 2 gives isAB true and
        // isAdA false; null or any other number gives isAdA false, so the insert mode is on only
        // for exactly 1.
        val num: Int? = mode?.config?.get("Home_Home_Insert") as Int?
        val isAB: Boolean = (num != null && num == 2)
        val isAdA: Boolean = if (isAB) false else !(num == null || num != 1)
        shouldShowHomeInsert = isAdA
        // In insert mode preloading starts at once; otherwise the scene ads load first and
        // preloading follows 1 s later, a delay that lifecycleScope drops if the activity is
        // destroyed first.
        if (isAdA) {
            InnovaAdUtil.startPreload()
        } else {
            InnovaAdUtil.loadAdsForScene(application, false)
            lifecycleScope.launch {
                delay(1000L)
                InnovaAdUtil.startPreload()
            }
        }
        CleanApplication.splashInitDone = true

        initSplashLogo()

        setupSplashBar()
        val configByCountry: ConfigByCountry? = CountryConfigHelper.getConfigByCountry()
        // Country config gives seconds; for example a value of 8 becomes 8000 ms, and without any
        // config 6 s (6000 ms) is used.
        loadingTimeoutMs = (if (configByCountry != null) CountryConfigHelper.parseIntOrDefault(configByCountry.open_ad_loading_time, 6) else 6) * 1000
        // In the local language the panel depends only on showPrivacyPolicy; otherwise a launch
        // carrying a mode also suppresses it.
        if (isLocalLanguage) {
            if (CleanApplication.showPrivacyPolicy) {
                initPrivacyPolicyView()
            }
        } else if (CleanApplication.showPrivacyPolicy && !fromLaunchMode) {
            initPrivacyPolicyView()
        }
        PermissionHelper2.setHtmlText(this, R.string.home_func, R.drawable.logo_home, findViewCached(R.id.iv_splash_kss_logo) as TextView)
        // The short "noBreath" animation is used only for a launch with a mode when an open ad is
        // already loaded.
        if (fromLaunchMode && InnovaAdUtil.hasLoadedOpenAd()) {
            playLogoAnimation(true)
        } else {
            playLogoAnimation(false)
        }
    }

    /**
     * Inflates and wires the consent panel once; the early return keeps a second call from
     * inflating the stub again.
     */
    private fun initPrivacyPolicyView() {
        if (privacyView != null) {
            return
        }
        StatisticsAgent.logEvent("Install_SplashScreen_Show")
        // Raised before the logo animation can finish, so routeAfterSplash sees it and leaves
        // routing to the start button.
        privacyPolicyShown = true
        PermissionHelper.markAutoStartFlagged()
        if (privacyView == null) {
            privacyView = (findViewCached(R.id.view_privacy_policy) as? ViewStub)?.inflate()
        }
        val tvPolicy: TextView? = findViewCached(R.id.tv_policy) as? TextView
        // isFastClick filters rapid repeat taps so a double tap does not open the page twice.
        tvPolicy?.setOnClickListener { v ->
            if (!AppActionUtils.isFastClick()) {
                StatisticsAgent.logEvent("Welcome_PrivatePolicy_Click")
                val it = AppContext.getInstance().context
                BrowserWebActivity.start(it, getString(R.string.setting_privacypolicy), "https://www.app-site.example/phonecleaner/privacy-policy.html", true, false)
            }
        }

        val tvService: TextView? = findViewCached(R.id.tv_service) as? TextView
        tvService?.setOnClickListener { v ->
            if (!AppActionUtils.isFastClick()) {
                StatisticsAgent.logEvent("Welcome_TermsOfService_Click")
                val it = AppContext.getInstance().context
                BrowserWebActivity.start(it, getString(R.string.setting_termsservice), "https://www.app-site.example/phonecleaner/terms-service.html", true, false)
            }
        }
        val startBtn: Button? = findViewCached(R.id.btn_start) as? Button
        startBtn?.setOnClickListener { vv ->
            if (!AppActionUtils.isFastClick()) {
                StatisticsAgent.logEvent("Welcome_ExperienceNow_Click")
                // Consent is stored before any branch below, so it is recorded even when
                // navigation then fails.
                KvStore.getInstance().putBoolean("is_agreed_privacy_policy", true)
                // Insert mode ignores open-ad readiness: it either shows the ad or goes straight
                // home.
                if (shouldShowHomeInsert) {
                    
                    if (!tryShowHomeInsertAd()) {
                        jumpToHome(10)
                    }
                } else {
                    // No open ad is ready or loaded yet: the panel is hidden and a bottom progress
                    // bar waits up to loadingTimeoutMs for one.
                    if (!InnovaAdUtil.isOpenAdsReady() && !InnovaAdUtil.hasLoadedOpenAd()) {
                        val privacyPanel: ConstraintLayout? = findViewCached(R.id.cl_privacy_policy) as? ConstraintLayout
                        privacyPanel?.setVisibility(View.GONE)
                        
                        try {
                            val stub: ViewStub? = findViewCached(R.id.vs_bom_pb) as? ViewStub
                            stub?.inflate()
                            val progressBar: ProgressBar? = findViewCached(R.id.progressBar_splash_bom) as? ProgressBar
                            progressBar?.setMax(loadingTimeoutMs)
                            playProgressBar(findViewCached(R.id.progressBar_splash_bom) as? ProgressBar)
                        } catch (t: Throwable) {
                            t.printStackTrace()
                            t.message
                            val animator = progressAnimator
                            if (animator != null) {
                                try { if (animator.isRunning || animator.isStarted) animator.cancel() } catch (e: Throwable) {}
                            }
                            val job = progressJob
                            if (job != null) { job.cancel() }
                            if (!tryShowHomeInsertAd()) {
                                jumpToHome(8)
                            }
                        }
                    } else {
                        // An open ad is already available, so the wait is skipped.
                        val privacyPanel: ConstraintLayout? = findViewCached(R.id.cl_privacy_policy) as? ConstraintLayout
                        privacyPanel?.setVisibility(View.GONE)
                        if (!tryShowHomeInsertAd()) {
                            jumpToHome(7)
                        }
                    }
                }
            }
        }
        val cb: AppCompatCheckBox? = findViewCached(R.id.cb_agree) as? AppCompatCheckBox
        // The start button follows the checkbox, so consent must be ticked before it can be
        // tapped.
        cb?.setOnCheckedChangeListener { buttonView, isChecked ->
            val startButton = findViewCached(R.id.btn_start) as? Button
            startButton?.setEnabled(isChecked)
        }
        // The first shake waits 3 s; shakePermissionAlert then repeats itself.
        lifecycleScope.launch {
            delay(3000L)
            shakePermissionAlert(0)
        }
    }

    /**
     * Kept so onProgressComplete and the start-button error path can stop the progress animation.
     */
    private var progressAnimator: ObjectAnimator? = null

    /**
     * Kept so jumpToHome can detach its listener and cancel it before navigating.
     */
    private var logoAnimatorSet: AnimatorSet? = null

    /**
     * Returns true only when the ad was actually shown; callers then leave navigation to onResume
     * or the RxBus ad commands, and on false they call jumpToHome themselves.
     */
    private fun tryShowHomeInsertAd(): Boolean {
        // While a cached member exists and rechecks are throttled the cached result is used;
        // otherwise membership comes from the stored user's member level being above 0.
        val isMemberLimitForBtn: Boolean = if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled()) {
            MemberChecker.isMemberByCache()
        } else {
            val userModel = UserCache.getUser()
            MemberChecker.isMember(userModel != null && userModel.memberlevel > 0)
        }
        // Members, an ad already shown and a completed jump each return false, so at most one ad
        // is shown per instance and never after navigation.
        if (isMemberLimitForBtn) {
            return false
        }
        if (homeInsertAdShown) {
            return false
        }
        if (jumpedToHome) {
            return false
        }
        val shown: Boolean = InnovaAdUtil.showAppOpenAd(this, "Home_Home_Insert")
        homeInsertAdShown = shown
        return shown
    }

    override fun initBeforeCreate() {
        // Applies only on API 26 exactly, and only to translucent or floating windows.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation()
        }
    }

    override fun initParams() {
        // The first-install time is written only while no positive value is stored, so later
        // launches keep the first one.
        if (KvStore.getInstance().getLong("ad_value_micros_sum_version_first_install_time", 0L) <= 0L) {
            KvStore.getInstance().putLong("ad_value_micros_sum_version_first_install_time", System.currentTimeMillis())
        }
        // This flag is reset on every splash launch.
        KvStore.getInstance().putBoolean("has_complete_first_trash_clean", false)
        val intent = intent
        // The action is saved here (the extras further down) because the end of this method
        // replaces the activity intent. jumpToHome forwards these saved values to MainActivity,
        // not the current intent.
        if (intent != null) {
            this.intentAction = intent.getAction()
        }
        // Leftover of a removed debug log; the text is built and discarded
        StringBuilder().append("adsdk-clean intent:").append(intent)
            .append(", intent.getExtras():").append(intent?.getExtras()).toString()
        // Ensures AppContext has a context before the helpers below run; the application instance
        // is preferred.
        if (AppContext.getInstance().context == null) {
            if (CleanApplication.getInstance() != null) {
                AppContext.getInstance().setContext(CleanApplication.getInstance())
            } else {
                
                AppContext.getInstance().setContext(getApplication())
            }
        }
        val currentIntent = getIntent()
        // A launcher start (ACTION_MAIN with CATEGORY_LAUNCHER) is reported as an app open.
        if (currentIntent.getAction() != null && currentIntent.getCategories() != null && currentIntent.getCategories().size > 0) {
            if (currentIntent.getAction().equals(Intent.ACTION_MAIN) && currentIntent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
                
                AppOpenReporter.reportAppOpen(-1, -1)
            }
        }
        // Deep links via ACTION_VIEW carry the target in the "destination" query parameter.
        if (currentIntent.getAction() != null && currentIntent.getData() != null
            && TextUtils.equals(currentIntent.getAction(), Intent.ACTION_VIEW)) {
            val uri = currentIntent.getData()
            val destination: String? = uri?.getQueryParameter("destination")
            val campaignId: String? = uri?.getQueryParameter("Campaign_ID")
            if (destination != null && destination.isNotEmpty()) {
                var mode: Int
                // "Home" adds no mode, so MainActivity opens with no feature preselected; every
                // other value gets a mode and source 9.
                if (TextUtils.equals(destination, "Home")) {
                } else {
                    // Unknown destinations share mode 4 with "JunkFile"; for example
                    // destination=Virus gives mode 3.
                    when (destination) {
                        "BatterySave" -> mode = 8
                        "Virus" -> mode = 3
                        "Booster" -> mode = 2
                        "AppClean" -> mode = 15
                        "JunkFile" -> mode = 4
                        else -> mode = 4
                    }
                    currentIntent.putExtra("intent_param_mode", mode)
                    currentIntent.putExtra("intent_param_from", 9)
                }

                // Example parameter: "destination=Virus;Campaign_ID=abc"; the Campaign_ID part is
                // dropped when it is missing or empty.
                StatisticsAgent.logEventWithParam("App_Link_Click", "destination=" + destination + (if (campaignId != null && campaignId.isNotEmpty()) ";Campaign_ID=" + campaignId else ""))
            }
        }
        // Saved once the deep link's mode is written, so that it reaches MainActivity too.
        if (intent != null) {
            // getIntent() returns the same object as currentIntent, so the mode and source written
            // above are part of these saved extras.
            this.intentExtras = intent.getExtras()
        }
        // A non-empty "function_module" marks a push-opened launch, which is tracked with the
        // push's task, run-log and copy ids.
        if (com.jalvator.ads.optAdApi.AdHelper.isNotEmpty(currentIntent.getStringExtra("function_module"))) {
            val task_id: String? = currentIntent.getStringExtra("task_id")
            val runlog_id: String? = currentIntent.getStringExtra("runlog_id")
            val copywriter_id: String? = currentIntent.getStringExtra("copywriter_id")
            StatisticsFacade.track(PushOpenEvent(runlog_id, task_id, copywriter_id))
        }
        if (CleanApplication.needFetchNetData) {
            
            reportSnidEvent()
        }
        AlarmReceiver.runStartupTasks(true)
        NotificationUtils.onSplashStart()
        val mintegralIntent = Intent()
        mintegralIntent.putExtra("mintegral_intent_key_splash_ad_container", "ly_open_ad")
        // Replaces the launch intent with one holding only this key, whose value matches the
        // ly_open_ad container that onAttachedToWindow positions; after this, only intentAction
        // and intentExtras keep the launch data.
        setIntent(mintegralIntent)
    }

    override fun initData() {
        try {
            val bus: RxBus = RxBus.getInstance()
            // Both ad commands lead home; they are delivered on the main thread, dropped after
            // destruction through bindToLifecycle, and their errors are only read, not rethrown.
            bus.observeEvent(OpenAdCommand::class.java).compose(bindToLifecycle()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({ cmd -> if (!isActivityDestroyed()) jumpToHome(4) }, { e -> e?.message })
            bus.observeEvent(InterstitialAdCommand::class.java).compose(bindToLifecycle()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({ cmd -> if (!isActivityDestroyed()) jumpToHome(4) }, { e -> e?.message })
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun setupWindow() {
        CleanApplication.handleFirstStart(getApplication())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // From API 28 the ad container's top margin is the cutout height, or -1 without one,
        // raised to the status bar height whenever that is larger; example: cutout insets top 80
        // and bottom 0 with a 72 px status bar give 80, while no cutout gives 72.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val insets: WindowInsets? = window.decorView.rootWindowInsets
            val displayCutout: DisplayCutout? = insets?.displayCutout
            val rects: List<Rect>? = displayCutout?.boundingRects
            // The result is written to BaseActivity2's static field, so it outlives this activity.
            BaseActivity2.cachedStatusBarHeight = if (displayCutout != null && rects != null && rects.size != 0) {
                Math.abs(displayCutout.safeInsetBottom - displayCutout.safeInsetTop)
            } else {
                -1
            }
            val height = StatusBarHelper.getStatusBarHeight(this)
            if (BaseActivity2.cachedStatusBarHeight < height) {
                
                BaseActivity2.cachedStatusBarHeight = height
            }
            if (BaseActivity2.cachedStatusBarHeight != -1) {
                val it = findViewCached(R.id.ly_open_ad) as RelativeLayout
                (it.layoutParams as ConstraintLayout.LayoutParams).topMargin = BaseActivity2.cachedStatusBarHeight
                (findViewCached(R.id.ly_open_ad) as RelativeLayout).requestLayout()
            }
        } else {
            // Before API 28 only the status bar height is used.
            val it = findViewCached(R.id.ly_open_ad) as RelativeLayout
            (it.layoutParams as ConstraintLayout.LayoutParams).topMargin = StatusBarHelper.getStatusBarHeight(this)
            (findViewCached(R.id.ly_open_ad) as RelativeLayout).requestLayout()
        }
    }

    /**
     * Only super is called, so a new intent does not replace the action and extras saved in
     * initParams.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onResume() {
        try {
            super.onResume()
        } catch (e: java.lang.Exception) {
            // Mark the super call as done so the framework does not throw for a missing super.onResume()
            try {
                val mCalled = Activity::class.java.getDeclaredField("mCalled")
                mCalled.isAccessible = true
                mCalled.setBoolean(this, true)
            } catch (noSuchFieldError: IllegalAccessException) {
                noSuchFieldError.printStackTrace()
            } catch (noSuchFieldError: java.lang.NoSuchFieldException) {
                noSuchFieldError.printStackTrace()

            }
        }
        // Runs on every resume, including the return from an ad.
        HomeWatcherReceiver.resetState()
        // Coming back from the ad shown by tryShowHomeInsertAd ends the splash.
        if (homeInsertAdShown) {
            
            jumpToHome(4)
        }
    }

    override fun onStart() {
        super.onStart()

        // The pending cold-start flag is copied and cleared once per instance, so later onStart
        // calls cannot overwrite it.
        if (!hasSyncedAdFlags) {
            CleanApplication.isColdStart = CleanApplication.pendingColdStart
            CleanApplication.pendingColdStart = false
            hasSyncedAdFlags = true
        }
        NotificationManagerCompat.from(this).cancel(1101)
        NotificationManagerCompat.from(this).cancel(1103)
        // Finishes the open NotifyBaseActivity screens.
        NotifyBaseActivity.finishMatching { it is NotifyBaseActivity }
    }

    private var hasSyncedAdFlags = false

    override fun onStop() {
        super.onStop()

        // Once the activity is destroyed, further jumps are blocked and polling stops so nothing
        // navigates from a dead activity.
        if (isActivityDestroyed()) {
            jumpedToHome = true
            try { progressJob?.cancel() } catch (e: Throwable) {}
        }
    }

    /**
     * Only the first call does anything; later calls from other paths return without effect.
     */
    private fun jumpToHome(position: Int) {
        if (!jumpedToHome) {
            jumpedToHome = true
            runOnUiSafely {
                logoAnimatorSet?.let { set ->
                    try {
                        // Listeners are removed before cancel because cancelling an AnimatorSet
                        // also fires onAnimationEnd, which would call routeAfterSplash again.
                        set.removeAllListeners()
                        if (set.isRunning || set.isStarted) {
                            set.cancel()
                        }
                    } catch (e: Throwable) {
                    }
                }
                fromLaunchMode = false
                // A "splashOnly" action only closes the splash and opens nothing.
                if (intentAction == "splashOnly") {
                    finish()
                } else {
                    val mainIntent = Intent()
                    mainIntent.setClass(this, MainActivity::class.java)
                    val ex = intentExtras
                    if (ex != null) {
                        mainIntent.putExtras(ex)
                    }
                    val action = intentAction
                    if (action != null) {
                        mainIntent.setAction(action)
                    }
                    // MainActivity receives the action and extras saved in initParams, including
                    // any deep-link mode.
                    startActivity(mainIntent)
                    // After 300 ms every activity except MainActivity is finished, which also
                    // removes this splash.
                    AppContext.postDelayed({
                        removeSplashFromStack()
                    }, 300L)
                }
            }
        }
    }

    private fun removeSplashFromStack() {
        if (!isActivityDestroyed()) {
            ActivityStack.getInstance().finishAllExcept(MainActivity::class.java)
        }
    }

    /**
     * Decision order: consent pending → wait; member → home; launch mode → ad or home; no open ad
     * → home in insert mode, else possibly the progress wait; open ad available → ad or home.
     */
    private fun routeAfterSplash(position: Int, hasPrivacy: Boolean) {
        if (hasPrivacy) {

            return
        }

        val isMemberLimitForBtn: Boolean = if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled()) {
            MemberChecker.isMemberByCache()
        } else {
            val userModel = UserCache.getUser()
            MemberChecker.isMember(userModel != null && userModel.memberlevel > 0)
        }
        if (isMemberLimitForBtn) {
            
            jumpToHome(0)
            return
        }
        if (fromLaunchMode) {
            
            if (!tryShowHomeInsertAd()) {
                jumpToHome(1)
            }
            return
        }
        // Neither a ready nor a loaded open ad exists yet.
        if (!InnovaAdUtil.hasLoadedOpenAd() && !InnovaAdUtil.isOpenAdsReady()) {
            if (shouldShowHomeInsert) {
                jumpToHome(9); return
            }
            if (CleanApplication.showPrivacyPolicy) {
                val progressGroup: Group? = findViewCached(R.id.group_progressBar_splash) as? Group
                progressGroup?.setVisibility(View.INVISIBLE)
            } else if (fromLaunchMode) {
                val progressGroup: Group? = findViewCached(R.id.group_progressBar_splash) as? Group
                progressGroup?.setVisibility(View.INVISIBLE)
            } else {
                // The progress wait runs only when the privacy policy flag is off and the launch
                // carries no mode.
                val progressGroup: Group? = findViewCached(R.id.group_progressBar_splash) as? Group
                progressGroup?.setVisibility(View.VISIBLE)
                val progressBar: ProgressBar? = findViewCached(R.id.progressBar_splash) as? ProgressBar
                progressBar?.setMax(loadingTimeoutMs)
                playProgressBar(findViewCached(R.id.progressBar_splash) as? ProgressBar)
            }
            return
        }
        if (!tryShowHomeInsertAd()) {
            jumpToHome(3)
        }
    }

    private fun playLogoAnimation(noBreath: Boolean) {
        // Captured before the animation starts, so routing uses the consent state from this
        // moment.
        val hasPrivacy = privacyPolicyShown
        val tvApp = findViewCached(R.id.tv_app_name) as? TextView
        val tvDesc = findViewCached(R.id.tv_splash_desc) as? TextView
        if (tvApp != null && tvDesc != null) {
            val ivLogo = findViewCached(R.id.iv_splash_kss_logo) as? TextView
            ivLogo?.setAlpha(0f)
            val logoAnimator = ObjectAnimator.ofFloat(findViewCached(R.id.iv_splash_kss_logo) as? TextView, "alpha", 0f, 1f)
            // The set ends at its longest child: normally 2000 ms (description 1000+1000, logo
            // 1300+700); in noBreath mode 500 ms (description 200+300, logo 300+200).
            logoAnimator.setStartDelay(if (noBreath) 300L else 1300L)
            logoAnimator.duration = if (noBreath) 200L else 700L
            val tvAppView = findViewCached(R.id.tv_app_name) as? TextView
            tvAppView?.setAlpha(0f)
            val descView = findViewCached(R.id.tv_splash_desc) as? TextView
            descView?.setAlpha(0f)
            val appNameAnimator = ObjectAnimator.ofFloat(findViewCached(R.id.tv_app_name) as? TextView, "alpha", 0f, 1f)
            appNameAnimator.setStartDelay(if (noBreath) 100L else 700L)
            appNameAnimator.duration = if (noBreath) 300L else 700L
            val descAnimator = ObjectAnimator.ofFloat(findViewCached(R.id.tv_splash_desc) as? TextView, "alpha", 0f, 1f)
            descAnimator.setStartDelay(if (noBreath) 200L else 1000L)
            descAnimator.duration = if (noBreath) 300L else 1000L
            try {
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(appNameAnimator, descAnimator, logoAnimator)
                animatorSet.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        if (isActivityDestroyed()) {
                            return
                        }
                        // Routing starts from the animation end unless the activity is already
                        // destroyed.
                        routeAfterSplash(if (noBreath) 4 else 1, hasPrivacy)
                    }
                })
                // Bound to the lifecycle and stored so jumpToHome can cancel it.
                animatorSet.bindAnimatorSetToLifecycle(lifecycle)
                logoAnimatorSet = animatorSet
                animatorSet.start()
            } catch (t: Throwable) {
                t.printStackTrace()
                t.message ?: Unit
                // If building the set throws, the text is revealed and routing runs after 500 ms
                // or 1000 ms.
                AppContext.postDelayed({ revealTextThenRouteFallback(this, noBreath, hasPrivacy) }, if (noBreath) 500L else 1000L)
            }
        } else {
            // When the name or description view is missing, there is no animation and routing
            // follows the same delays.
            AppContext.postDelayed({ revealTextThenRoute(this, noBreath, hasPrivacy) }, if (noBreath) 500L else 1000L)
        }
    }

    /**
     * The button exists only after the privacy stub is inflated; before that, or once the activity
     * is destroyed, the loop stops.
     */
    internal fun shakePermissionAlert(count: Int) {
        val startButton = findViewCached(R.id.btn_start) as? Button
        if (!isActivityDestroyed() && startButton != null) {
            // The keyframes put the 10% pulse in the first part of each cycle and hold the normal
            // size for the rest.
            val scaleX = ObjectAnimator.ofFloat(startButton, View.SCALE_X, 1.0f, 1.1f, 1.0f, 1.0f, 1.0f)
            val scaleY = ObjectAnimator.ofFloat(startButton, View.SCALE_Y, 1.0f, 1.1f, 1.0f, 1.0f, 1.0f)
            scaleX.repeatCount = 20
            scaleY.repeatCount = 20
            val scaleDown = AnimatorSet()
            scaleDown.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // Shake the start button again after a pause
                    lifecycleScope.launch {
                        delay(5000L)
                        shakePermissionAlert(count + 1)
                    }
                }
            })
            scaleDown.play(scaleX).with(scaleY)
            scaleDown.interpolator = LinearInterpolator()
            // The set's 1000 ms duration is applied to both children, each of which runs once plus
            // 20 repeats before the set ends and the next round is scheduled 5 s later.
            scaleDown.duration = 1000L
            scaleDown.bindAnimatorSetToLifecycle(lifecycle)
            scaleDown.start()
        }
    }
    
    override fun getLayoutId2(): Int {
        return R.layout.act_splash_with_fade
    }

    /** The logo sits above the app's name. */
    private fun initSplashLogo() {
        (findViewCached(R.id.tv_app_name) as? TextView)?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.logo_home, 0, 0)
    }

    /** The splash is shown without the title bar, under a transparent status bar. */
    private fun setupSplashBar() {
        hideTitleBarContainer()
        setSystemBarTransparent()
    }

    /**
     * A miss is not cached, so a view that appears later through ViewStub inflation is found by a
     * later call.
     */
    fun findViewCached(id: Int): View? {
        val map = viewCache
        var view: View? = map.get(id)
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                map.put(id, view)
            }
        }
        return view
    }

    private fun playProgressBar(progressBar: ProgressBar?) {
        // Leftover of a removed debug log; the text is built and discarded
        StringBuilder("adsdk-clean  -playProgressBar progressBar:").append(progressBar?.getMax()).toString()

        // The bar runs from its current progress to loadingTimeoutMs over loadingTimeoutMs ms;
        // with 6000 it fills in 6 s, eased by the interpolator.
        val animator = ObjectAnimator.ofInt(progressBar, "progress", loadingTimeoutMs)
        animator.setDuration(loadingTimeoutMs.toLong())
        animator.setInterpolator(AccelerateDecelerateInterpolator())
        animator.addListener(object : AnimatorListenerAdapter() {
            // Reaching the end means the timeout passed without an open ad; polling stops and the
            // splash shows an ad or goes home.
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                val job = progressJob
                if (job != null && job.isActive) {
                    
                    try { progressJob?.cancel() } catch (e: Throwable) {}
                }
                if (!tryShowHomeInsertAd()) {
                    jumpToHome(5)
                }
            }
        })
        animator.bindObjectAnimatorToLifecycle(lifecycle)
        progressAnimator = animator
        try { animator.start() } catch (e: Throwable) {}

        // Polls every 200 ms until an open ad is ready or loaded
        progressJob = lifecycleScope.launch {
            while (true) {
                delay(200L)
                val isOpenAdReady: Boolean = InnovaAdUtil.isOpenAdsReady()
                val hasLoadedOpenAd: Boolean = InnovaAdUtil.hasLoadedOpenAd()
                if (isOpenAdReady || hasLoadedOpenAd) {
                    onProgressComplete(progressBar)
                    break
                }
            }
        }
    }

    /**
     * Stops the animation and polling, fills the bar and then shows an ad or goes home.
     */
    private fun onProgressComplete(progressBar: ProgressBar?) {
        val animator = progressAnimator
        if (animator != null) { animator.cancelObjectAnimator() }
        val job = progressJob
        if (job != null && job.isActive) {
            
            try { progressJob?.cancel() } catch (e: Throwable) {}
        }
        // Animated filling needs API 24 or higher.
        progressBar?.setProgress(loadingTimeoutMs, true)
        if (!tryShowHomeInsertAd()) {
            jumpToHome(6)
        }
    }

    /**
     * Used when the name or description view is missing; safe calls turn the missing view's alpha
     * change into a no-op.
     */
    private fun revealTextThenRoute(activity: SplashActivity, noBreath: Boolean, hasPrivacy: Boolean) {
        (activity.findViewCached(R.id.tv_app_name) as? TextView)?.setAlpha(1f)
        (activity.findViewCached(R.id.tv_splash_desc) as? TextView)?.setAlpha(1f)
        activity.routeAfterSplash(if (noBreath) 3 else 0, hasPrivacy)
    }

    /**
     * Used after the animation set threw: the text is made visible without the fade, then routing
     * runs.
     */
    private fun revealTextThenRouteFallback(activity: SplashActivity, noBreath: Boolean, hasPrivacy: Boolean) {
        (activity.findViewCached(R.id.tv_app_name) as? TextView)?.setAlpha(1f)
        (activity.findViewCached(R.id.tv_splash_desc) as? TextView)?.setAlpha(1f)
        activity.routeAfterSplash(if (noBreath) 5 else 2, hasPrivacy)
    }

}
