package com.android.skyunion.ad

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.android.skyunion.ad.command.AdCloseCommand
import com.android.skyunion.ad.command.InterstitialAdCommand
import com.android.skyunion.ad.command.OpenAdCommand
import com.android.skyunion.ad.event.AdCloseEvent
import com.android.skyunion.ad.event.AdEvent
import com.android.skyunion.ad.event.AdLoadEvent
import com.android.skyunion.ad.event.AdShowEvent
import com.android.skyunion.ad.event.AdShowFailEvent
import com.android.pelrivik.statistics.StatisticsAgent
import com.jalvator.ads.R
import com.jalvator.ads.appopen.AppOpenPlacement
import com.jalvator.ads.cache.appopen.CacheLoader
import com.jalvator.ads.interstitial.InterstitialPlacement
import com.jalvator.ads.optAdApi.bean.AdConfig
import com.jalvator.ads.optAdApi.bean.AdData
import com.jalvator.ads.optAdApi.bean.OptStatus
import com.jalvator.ads.optAdApi.e.AdDisplayListener
import com.jalvator.ads.optAdApi.e.AdEventListener
import com.jalvator.ads.optAdApi.e.AdPrepareListener
import com.jalvator.ads.optAdApi.f.Destroyable
import com.pelrivik.android.base.RxBus

/**
 * The app's door to the ad layer: preloads the app-open, interstitial and native placements,
 * shows them at the app's positions (the position name is the scene) after the skip rules of
 * [AdReportUtil], and tells the app through RxBus events and commands.
 */
class InnovaAdUtil {
    companion object {
        @JvmField
        val INSTANCE: Companion = this

        /** Placement ids of the ad config, one per format. */
        const val PLACEMENT_APP_OPEN = "AppOpen"
        const val PLACEMENT_INTERSTITIAL = "Interstitial"
        const val PLACEMENT_NATIVE = "Native"

        private const val AD_TYPE_INTERSTITIAL = 2
        private const val AD_TYPE_NATIVE = 3
        private const val AD_TYPE_APP_OPEN = 5

        private val appOpen by lazy { AppOpenPlacement(PLACEMENT_APP_OPEN) }
        private val interstitial by lazy { InterstitialPlacement(PLACEMENT_INTERSTITIAL) }
        private val mixNative by lazy { CacheLoader(PLACEMENT_NATIVE) }

        private var preloading = false
        private var pendingSource: String? = null
        private var pendingType = 0

        /** Starts loading every format and keeps them loaded after each show. */
        @JvmStatic
        fun startPreload() {
            preloading = true
            if (AdReportUtil.getLoadFirstTime() <= 0L) {
                AdReportUtil.setAdStartTime(SystemClock.elapsedRealtime())
            }
            appOpen.load(false, AppOpenAdListener())
            loadInterstitial()
            loadNative()
        }

        @JvmStatic
        fun stopPreload() {
            preloading = false
        }

        /** Loads the formats that result pages show: interstitial and native. */
        @JvmStatic
        fun loadAdsForScene(context: Context?, fromNotification: Boolean) {
            loadInterstitial()
            loadNative()
        }

        private fun loadInterstitial() {
            interstitial.load(false, object : AdEventListener {
                override fun onStart() {}

                override fun onLoaded(adData: AdData?) {
                    if (AdReportUtil.getLoadFirstTime() <= 0L) {
                        AdReportUtil.setLoadFirstTime(SystemClock.elapsedRealtime())
                    }
                    RxBus.getInstance().post(AdLoadEvent(AD_TYPE_INTERSTITIAL, true))
                    RxBus.getInstance().post(AdEvent(AD_TYPE_INTERSTITIAL, true, false))
                }

                override fun onError(status: OptStatus?, adData: AdData?, adConfig: AdConfig?) {
                    RxBus.getInstance().post(AdLoadEvent(AD_TYPE_INTERSTITIAL, false))
                }
            })
        }

        private fun loadNative() {
            mixNative.load(false, null)
        }

        @JvmStatic
        fun hasLoadedOpenAd(): Boolean = appOpen.adInfo != null

        @JvmStatic
        fun isOpenAdsReady(): Boolean = appOpen.isReady

        @JvmStatic
        fun isInterstitialReady(): Boolean = interstitial.isReady

        /**
         * Shows the loaded app-open ad at the position. True when it is being shown; its close
         * posts an [OpenAdCommand].
         */
        @JvmStatic
        fun showAppOpenAd(activity: Activity?, positionId: String): Boolean {
            if (activity == null || AdReportUtil.shouldSkipAd("Ad_Open_Skip", positionId)) return false
            StatisticsAgent.logEvent("Ad_Open_Should_Show", "ADID=$positionId")
            if (!hasLoadedOpenAd()) return false
            var failed = false
            appOpen.show(activity, positionId, object : AdDisplayListener {
                override fun onAdShown(adData: AdData?) {
                    AdReportUtil.reportOpenShow(positionId, adData?.getPlatformId())
                    RxBus.getInstance().post(AdShowEvent(AD_TYPE_APP_OPEN))
                    RxBus.getInstance().post(AdEvent(AD_TYPE_APP_OPEN, true, true))
                    adData?.let { recordAdRevenue(it) }
                }

                override fun onAdShowFailed(adData: AdData?, adConfig: AdConfig?) {
                    failed = true
                    RxBus.getInstance().post(AdShowFailEvent(AD_TYPE_APP_OPEN))
                    StatisticsAgent.logEvent("ad_show_fail_times", "scene=$positionId;errorCode=${adConfig?.errorCode}")
                }

                override fun onAdProgress(adData: AdData?, progress: Int) {}

                override fun onAdClicked(adData: AdData?) {
                    AdReportUtil.reportAdDetail("AD_Open_Click", positionId, adData?.getPlatformId())
                }

                override fun onAdClosed(adData: AdData?) {
                    RxBus.getInstance().post(AdCloseEvent(AD_TYPE_APP_OPEN, positionId))
                    RxBus.getInstance().post(OpenAdCommand(positionId))
                    if (preloading) appOpen.load(false, AppOpenAdListener())
                }
            })
            return !failed
        }

        /**
         * Shows the loaded interstitial at the position, unless one is already showing, the call
         * repeats within [RapidRepeatGuard]'s window or [AdReportUtil.shouldSkipAd] says skip.
         */
        @JvmStatic
        fun showInsertAd(activity: Activity?, positionId: String?, closeDelay: Boolean): Boolean {
            // A finishing activity may show one too: an ad SDK shows it in its own activity.
            if (activity == null || positionId == null) return false
            if (pendingSource != null) return false
            if (RapidRepeatGuard.isRapidRepeat()) return false
            if (AdReportUtil.shouldSkipAd("Ad_Insert_Skip", positionId)) return false
            StatisticsAgent.logEvent("Ad_Insert_Should_Show", "ADID=$positionId${AdReportUtil.buildHotLaunchTag("Ad_Insert_Should_Show", positionId)}")
            if (!interstitial.isReady) {
                if (preloading) loadInterstitial()
                return false
            }
            var failed = false
            val listener = InterstitialDisplayListener()
            interstitial.show(activity, positionId, closeDelay, object : AdDisplayListener by listener {
                override fun onAdShowFailed(adData: AdData?, adConfig: AdConfig?) {
                    failed = true
                    listener.onAdShowFailed(adData, adConfig)
                    RxBus.getInstance().post(AdCloseCommand(positionId, false))
                }

                override fun onAdClosed(adData: AdData?) {
                    listener.onAdClosed(adData)
                    RxBus.getInstance().post(AdCloseCommand(positionId, true))
                    RxBus.getInstance().post(InterstitialAdCommand(positionId))
                    if (preloading) loadInterstitial()
                }
            })
            return !failed
        }

        @JvmStatic
        @JvmOverloads
        fun showInterstitial(activity: Activity?, positionId: String?, closeDelay: Boolean = false): Boolean =
            showInsertAd(activity, positionId, closeDelay)

        /** Shows the interstitial only while [AdShowGuard] allows one; the caller records it. */
        @JvmStatic
        fun showInsertAdIfAllowed(activity: Activity?, positionId: String?): Boolean {
            if (!AdShowGuard.isShowAllowed()) return false
            return showInsertAd(activity, positionId, false)
        }

        @JvmStatic
        fun setPendingSource(positionId: String?, type: Int) {
            pendingSource = positionId
            pendingType = type
        }

        @JvmStatic
        fun resetPending() {
            pendingSource = null
            pendingType = 0
        }

        @JvmStatic
        fun recordAdRevenue(adData: AdData) {
            StatisticsAgent.logEvent(
                "Ad_Impression_Revenue",
                "ADID=${adData.getPositionId()};platform=${adData.getPlatformId()};value=${adData.getEcpm()}"
            )
        }

        /**
         * Shows a cached native or banner ad of the mixed placement in [container] at the position.
         * [onLoadSuccess] runs once the ad is in the container. Null when nothing could be shown.
         */
        @JvmStatic
        @JvmOverloads
        fun showMixNative(
            container: ViewGroup?,
            wallView: View?,
            positionId: String,
            reportShouldShow: Boolean,
            onLoadSuccess: (() -> Unit)? = null
        ): Destroyable? = reportAndShowMixNative(container, wallView, positionId, null, null, reportShouldShow, onLoadSuccess)

        @JvmStatic
        fun showNativeAd(
            container: ViewGroup?,
            wallView: View?,
            positionId: String,
            reportShouldShow: Boolean,
            onLoadSuccess: (() -> Unit)?
        ): Destroyable? = showMixNative(container, wallView, positionId, reportShouldShow, onLoadSuccess)

        @JvmStatic
        fun reportAndShowMixNative(
            container: ViewGroup?,
            wallView: View?,
            positionId: String,
            layoutId: Int?,
            divider: View?,
            reportShouldShow: Boolean,
            onLoadSuccess: (() -> Unit)?
        ): Destroyable? {
            if (container == null) return null
            if (AdReportUtil.shouldSkipAd("Ad_Mix_Skip", positionId)) {
                container.visibility = View.GONE
                return null
            }
            if (reportShouldShow) StatisticsAgent.logEvent("Ad_Mix_Should_Show", "ADID=$positionId")
            val layout = layoutId ?: R.layout.ad_native_default
            val shown = mixNative.show(container, positionId, layout, object : AdPrepareListener {
                override fun onPrepared() {}

                override fun onAdShown(adData: AdData?) {
                    container.visibility = View.VISIBLE
                    wallView?.visibility = View.GONE
                    divider?.visibility = View.VISIBLE
                    AdReportUtil.reportAdDetail("AD_Mix_Show", positionId, adData?.getPlatformId())
                    RxBus.getInstance().post(AdShowEvent(AD_TYPE_NATIVE))
                    adData?.let { recordAdRevenue(it) }
                    onLoadSuccess?.invoke()
                }

                override fun onAdShowFailed(adData: AdData?, adConfig: AdConfig?) {
                    container.visibility = View.GONE
                }

                override fun onAdProgress(adData: AdData?, progress: Int) {}

                override fun onAdClicked(adData: AdData?) {
                    AdReportUtil.reportAdDetail("AD_Mix_Click", positionId, adData?.getPlatformId())
                }

                override fun onAdClosed(adData: AdData?) {
                    container.removeAllViews()
                    container.visibility = View.GONE
                    divider?.visibility = View.GONE
                    RxBus.getInstance().post(AdCloseEvent(AD_TYPE_NATIVE, positionId))
                }
            })
            // The shown ad leaves the cache, so the next one is loaded now.
            loadNative()
            return shown
        }

        /** Destroys the ad when the lifecycle ends. */
        @JvmStatic
        fun bindLifecycle(ad: Destroyable, lifecycle: Lifecycle) {
            lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) ad.destroy()
            })
        }

        @JvmStatic
        fun loadWithDefaults(ad: Destroyable, lifecycle: Lifecycle) = bindLifecycle(ad, lifecycle)
    }
}
