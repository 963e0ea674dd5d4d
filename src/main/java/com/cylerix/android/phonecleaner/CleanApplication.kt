package com.cylerix.android.phonecleaner

import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.PowerManager
import android.text.TextUtils
import com.android.pelrivik.component.ComponentManager
import com.android.pelrivik.language.LanguageHelper
import com.android.skyunion.ad.FirebaseRevenueReporter
import com.android.pelrivik.language.LanguageUtil
import com.android.pelrivik.statistics.StatisticsAgent
import com.android.skyunion.statistics.StatisticsFacade
import com.cylerix.android.phonecleaner.data.PhoneCleanerApi
import com.cylerix.android.phonecleaner.data.local.helper.DaoManager
import com.cylerix.android.phonecleaner.kaspersky.KasperskyApplication
import com.cylerix.android.phonecleaner.notification.receiver.BatteryListener
import com.cylerix.android.phonecleaner.notification.receiver.TimeTickerReceiver
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyChargeActivity
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.provider.AppFunctionProvider
import com.cylerix.android.phonecleaner.provider.StorageTextProvider
import com.cylerix.android.phonecleaner.provider.ModuleAppClasses
import com.cylerix.android.phonecleaner.receiver.AlarmReceiver
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.receiver.BatteryReceiver
import com.cylerix.android.phonecleaner.receiver.HomeWatcherReceiver
import com.cylerix.android.phonecleaner.receiver.NetWorkStateReceiver
import com.cylerix.android.phonecleaner.receiver.ScreenOnReceiver
import com.cylerix.android.phonecleaner.receiver.WifiBroadcastReceiver
import com.jalvator.ads.adapter.admob.AdMobPlatform
import com.jalvator.ads.adapter.facebook.FacebookPlatform
import com.jalvator.ads.adapter.pangle.PangleAdPlatform
import com.jalvator.ads.manager.AdSdkManager
import com.jalvator.ads.optAdApi.config.AdSdkConfig
import com.jalvator.ads.optAdApi.config.AppConfig
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseApplication
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.L

/**
 * The app's Application: prepares the key-value store and the chosen language before anything
 * else, then the base layer, the feature modules and the shared components. Its companion holds
 * the process-wide state that the screens, receivers and services share.
 */
class CleanApplication : KasperskyApplication() {

    override fun attachBaseContext(base: Context?) {
        L.init()
        if (base != null) {
            KvStore.initMmkvWith(base)
        }
        KvStore.getInstance().init(base)
        LanguageHelper.initLocale(base)
        super.attachBaseContext(LanguageHelper.attachLocale(base))
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        pendingColdStart = true
        screenOrientation = resources.configuration.orientation
        AppContext.getInstance().init(this)
        initBase(this)
        val appHelper = AppFunctionProvider()
        ComponentManager.getInstance().setAppHelper(appHelper)
        appHelper.init(this)
        ComponentManager.getInstance().setTemperatureFormatter(StorageTextProvider())
        DaoManager.getInstance().daoSession
        AppInstallReceiver.registerInstallReceiver(this)
        // the statistics SDK uploads to the API server's statistics endpoint
        StatisticsFacade.initSdk(this, (System.getProperty(PhoneCleanerApi.BASE_URL_PROPERTY) ?: PhoneCleanerApi.BASE_URL) + "statistics/upload",
            null, LanguageUtil.getInstance().getLanguageKey(), DeviceUtils.getAppChannel(this), null)
        initModuleApps()
        registerReceivers()
    }

    /**
     * The broadcasts that Android hands only to receivers registered at run time (home key, screen,
     * time tick, battery, charger, network), and the first of the alarms that re-arm themselves.
     */
    private fun registerReceivers() {
        HomeWatcherReceiver.register(this)
        val screen = IntentFilter(Intent.ACTION_SCREEN_ON)
        screen.addAction(Intent.ACTION_SCREEN_OFF)
        screen.addAction(Intent.ACTION_USER_PRESENT)
        registerReceiver(ScreenOnReceiver(), screen)
        // those tell of later changes only: the screen as it is when the app starts
        ScreenOnReceiver.screenOn = (getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive
        ScreenOnReceiver.userPresent = ScreenOnReceiver.screenOn &&
            !(getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked
        registerReceiver(TimeTickerReceiver(), IntentFilter(Intent.ACTION_TIME_TICK))
        registerReceiver(BatteryReceiver(), IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // the charger plugged in: the charge pop-up, where the unplug shows its charge-end screen
        BatteryListener(this).registerCallback(object : BatteryListener.BatteryCallback {
            override fun onChargeConnected() {
                if (!BaseApplication.isForeground && screenOrientation == 1 && NotificationUtils.isChargingImproverSwitchOn()) {
                    NotifyChargeActivity.show(this@CleanApplication)
                }
            }

            override fun onBatteryLevel(i: Int) {
            }
        })
        registerReceiver(NetWorkStateReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        val wifi = IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
        wifi.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        registerReceiver(WifiBroadcastReceiver(), wifi)
        for (action in arrayOf("config", "heartbeat")) {
            NotificationUtils.sendAlarmBroadcast(this, action)
        }
        AlarmReceiver.observeAutoTasks()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        screenOrientation = newConfig.orientation
        LanguageHelper.updateLocale(this)
    }

    /** Each feature module that is part of this build joins through its Application class. */
    private fun initModuleApps() {
        for (name in ModuleAppClasses.appClassNames) {
            try {
                (Class.forName(name).getDeclaredConstructor().newInstance() as BaseApplication).init(this)
            } catch (e: ClassNotFoundException) {
                // that module is not part of this build
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private lateinit var instance: CleanApplication

        @JvmStatic
        fun getInstance(): CleanApplication = instance

        /** Orientation of the screen (Configuration.ORIENTATION_*); landscape means a game may be running. */
        @JvmField
        var screenOrientation = Configuration.ORIENTATION_PORTRAIT

        /** When the home screen was last shown or switched (ms), 0 once it is left. */
        @JvmField
        var launchTime = 0L

        /** The privacy consent is still to be given, so the splash shows it. */
        @JvmField
        var showPrivacyPolicy = false

        /** This start is the one that asked for consent, so home does not ask again. */
        @JvmField
        var firstStartFlag = false

        @JvmField
        var dangerPercent = 0

        @JvmField
        var pendingCount = 0

        @JvmField
        var screenOnFlag = false

        /** Set when the process starts; the splash moves it into isColdStart once. */
        @JvmField
        var pendingColdStart = false

        @JvmField
        var isColdStart = false

        /** One-shot switches: the sticky Wi-Fi broadcast delivered on registration is not acted on. */
        @JvmField
        var collectionEnabled = true

        @JvmField
        var adsEnabled = true

        @JvmField
        var adsInitialized = false

        @JvmField
        var splashStarted = false

        @JvmField
        var splashInitDone = false

        /** The device id (snid) is still to be fetched from the server. */
        @JvmField
        var needFetchNetData = false

        /** Decides what this start has to do before home: the consent, and the device id. */
        @JvmStatic
        fun handleFirstStart(application: Application) {
            KvStore.getInstance().init(application)
            showPrivacyPolicy = !KvStore.getInstance().getBoolean("is_agreed_privacy_policy", false)
            firstStartFlag = showPrivacyPolicy
            needFetchNetData = TextUtils.isEmpty(UserCache.getSnid())
        }

        /** Starts the ad layer (through the AppHelper's init); the ad SDK manager hooks in here. */
        @JvmStatic
        fun initAds(application: Application) {
            if (adsInitialized) {
                return
            }
            adsInitialized = true
            val sdkConfig = AdSdkConfig()
                .addAdImpl(PangleAdPlatform(application.getString(R.string.pangle_app_id)))
                .addAdImpl(AdMobPlatform())
                .addAdImpl(FacebookPlatform())
            AdSdkManager.getInstance().init(application, AppConfig(), sdkConfig)
            AdSdkManager.getInstance().setRevenueReporter(FirebaseRevenueReporter(application))
        }

        /** The heartbeat: the user still has the app. */
        @JvmStatic
        fun reportUserLive(context: Context?) {
            if (context != null) {
                StatisticsAgent.reportActive()
            }
        }

        /** The country configuration changed; the pop-up screens read it when they next show. */
        @JvmStatic
        fun updateNotifyActivityList() {
        }
    }
}
