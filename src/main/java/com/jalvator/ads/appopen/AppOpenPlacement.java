/*
 * Serves as the public entry point for one app-open placement, keyed by its placement string. load
 * asks AdConfigManager for the placement's config and lets AppOpenLoadCallback create or reuse the
 * cached loader. getAdInfo and show read the ad bean held in AppOpenStore for the same placement.
 * isReady asks the cached loader, so it reports false until a config load has put a loader into
 * AppOpenLoaderCache. Shared state lives in the two singletons; the object itself keeps only the
 * placement and the last bean read by show.
 */
package com.jalvator.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.mainthread.report.LimitReporter;
import com.jalvator.ads.cache.bean.AppOpenCacheBean;
import com.jalvator.ads.cache.bean.CacheBean;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.common.ActivityTracker;
import com.jalvator.ads.loader.AdLoader;
import com.jalvator.ads.manager.AdConfigManager;
import com.jalvator.ads.optActualAd.ad.ActualAdAppOpen;
import com.jalvator.ads.optAdApi.bean.AdConfig;
import com.jalvator.ads.optAdApi.bean.AdData;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.e.AdDisplayListener;
import com.jalvator.ads.optAdApi.e.AdEventListener;

public class AppOpenPlacement {

    private String placement;
    private AppOpenCacheBean loadedAd;

    public AppOpenPlacement(String placement) {
        this.placement = placement;
        // Calling both singletons here creates them up front; the returned instances are not kept.
        AppOpenLoaderCache.getInstance();
        AppOpenStore.getInstance();
    }

    public void load(boolean showAfterLoad, AdEventListener listener) {
        AppOpenLoaderCache cache = AppOpenLoaderCache.getInstance();
        Context context = SdkConfig.getInstance().getContext();
        AdConfigManager.getInstance().loadConfig(context, placement,
                new AppOpenLoadCallback(cache, placement, listener, showAfterLoad));
    }

    /**
     * Returns null when the store holds no bean for the placement or the bean has no ad. Otherwise
     * the ad is cast to ActualAdAppOpen to read its data.
     */
    public AdData getAdInfo() {
        CacheBean cacheBean = AppOpenStore.getInstance().get(placement);
        AdData adData = null;
        if (cacheBean != null && cacheBean.getAd() != null) {
            ActualAdAppOpen actualAdAppOpen = (ActualAdAppOpen) cacheBean.getAd();
            adData = actualAdAppOpen.getAdData();
        }
        return adData;
    }

    public void reportEvent(String appEventType) {
        // The trailing argument is a fixed 5 for app-open placements, while the interstitial
        // placement passes 2.
        LimitReporter.report(placement, appEventType, 5);
    }

    public void show(Activity activity, String scene, AdDisplayListener showListener) {

        // A missing bean fails with ERROR_SHOW_ERROR_NO_AD. A bean with no ad info skips the
        // platform check and is shown directly, and after showAd the bean is written back into the
        // store.
        loadedAd = AppOpenStore.getInstance().get(placement);
        if (loadedAd != null) {
            if (loadedAd.getAdInfo() != null) {
                int platformId = loadedAd.getAdInfo().getPlatformId();
                // Platforms 4 and 6 may only be shown while the app is in the foreground
                if (platformId == 4 || platformId == 6) {
                    if ( !ActivityTracker.getInstance().isForeground()) {
                        if (showListener != null) {
                            showListener.onAdShowFailed(null,
                                    new AdConfig(OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getCode(), 0,
                                            OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getMsg()));
                        }
                        return ;
                    }
                }
            }
            loadedAd.showAd(activity, scene, showListener);
            AppOpenStore.getInstance().put(loadedAd);
        } else if (showListener != null) {
            showListener.onAdShowFailed(null,
                    new AdConfig(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0,
                            OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
        }
    }

    public boolean isReady() {
        AppOpenLoaderCache cache = AppOpenLoaderCache.getInstance();
        AdLoader loader = cache.loaders.get(placement);
        if (loader == null) {
            return false;
        }
        return loader.isReady();
    }
}
