/*
 * Serves as the public entry point for one interstitial placement, keyed by its placement string.
 * load asks AdConfigManager for the config, and InterstitialLoadCallback creates or reuses the
 * loader cached in InterstitialLoaderCache. getAdInfo and show read the bean that
 * InterstitialStore holds for the placement; show passes the close-delay flag through and returns
 * the bean's Destroyable. isReady and release both work on the cached loader: isReady is false
 * while none is cached, and release removes and releases it. Shared state lives in the two
 * singletons; the object keeps only the placement and the last bean read by show.
 */
package com.jalvator.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.mainthread.report.LimitReporter;
import com.jalvator.ads.cache.bean.CacheBean;
import com.jalvator.ads.cache.bean.InterstitialCacheBean;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.common.ActivityTracker;
import com.jalvator.ads.loader.AdLoader;
import com.jalvator.ads.manager.AdConfigManager;
import com.jalvator.ads.optActualAd.ad.ActualAdInterstitial;
import com.jalvator.ads.optAdApi.bean.AdConfig;
import com.jalvator.ads.optAdApi.bean.AdData;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.f.Destroyable;
import com.jalvator.ads.optAdApi.e.AdDisplayListener;
import com.jalvator.ads.optAdApi.e.AdEventListener;

public class InterstitialPlacement {

    private String placement;
    private InterstitialCacheBean loadedAd;

    public InterstitialPlacement(String placement) {
        this.placement = placement;
        // Calling both singletons here creates them up front; the returned instances are not kept.
        InterstitialLoaderCache.getInstance();
        InterstitialStore.getInstance();
    }

    public void load(boolean showAfterLoad, AdEventListener listener) {
        InterstitialLoaderCache cache = InterstitialLoaderCache.getInstance();
        Context context = SdkConfig.getInstance().getContext();
        AdConfigManager.getInstance().loadConfig(context, placement,
                new InterstitialLoadCallback(cache, placement, listener, showAfterLoad));
    }

    /**
     * Returns null when the store has no bean for the placement or the bean has no ad. Otherwise
     * the ad is cast to ActualAdInterstitial to read its data.
     */
    public AdData getAdInfo() {
        CacheBean cacheBean = InterstitialStore.getInstance().get(placement);
        AdData adData = null;
        if (cacheBean != null && cacheBean.getAd() != null) {
            ActualAdInterstitial actualAdInterstitial = (ActualAdInterstitial) cacheBean.getAd();
            adData = actualAdInterstitial.getAdData();
        }
        return adData;
    }

    public void reportEvent(String appEventType) {
        // The trailing argument is a fixed 2 here, against 5 for app-open placements.
        LimitReporter.report(placement, appEventType, 2);
    }

    public Destroyable show(Activity activity, String scene, boolean enableCloseDelay, AdDisplayListener showListener) {
        Destroyable destroyable = null;
        // A missing bean fails with ERROR_SHOW_ERROR_NO_AD. A bean without ad info skips the
        // platform check and goes straight to showAd.
        loadedAd = InterstitialStore.getInstance().get(placement);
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
                        return null;
                    }
                }
            }
            // The Destroyable is whatever the bean's showAd returns, and both failure paths return
            // null instead. The bean is written back into the store afterwards.
            destroyable = loadedAd.showAd(activity, scene, enableCloseDelay, showListener);
            InterstitialStore.getInstance().put(loadedAd);
        } else if (showListener != null) {
            showListener.onAdShowFailed(null,
                    new AdConfig(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0,
                            OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
        }
        return destroyable;
    }

    public boolean isReady() {
        InterstitialLoaderCache cache = InterstitialLoaderCache.getInstance();
        AdLoader loader = cache.loaders.get(placement);
        if (loader == null) {
            return false;
        }
        return loader.isReady();
    }


    /**
     * After release, the next load builds a fresh loader through InterstitialLoadCallback. The
     * bean in InterstitialStore is left untouched, so getAdInfo and show still read it.
     */
    public void release() {
        InterstitialLoaderCache cache = InterstitialLoaderCache.getInstance();
        AdLoader loader = cache.loaders.remove(placement);
        if (loader != null) {
            loader.release();
        }
    }
}
