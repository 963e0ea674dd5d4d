/*
 * Connects a finished config fetch to the ad loader for one interstitial placement.
 * InterstitialPlacement.load creates one callback per request. The callback carries the shared
 * loader cache, the placement string, the caller's listener and the show-after-load flag. On
 * success it reuses the loader cached for the placement, or builds and caches a new one, and then
 * starts loading. A failed config, or missing controller data, reaches the listener as
 * ERROR_LOAD_NO_CONFIG, and the error is silently dropped when the listener is null.
 */
package com.jalvator.ads.interstitial;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.loader.AdLoader;
import com.jalvator.ads.loader.interstitial.InterstitialLoader;
import com.jalvator.ads.manager.AdConfigManager;
import com.jalvator.ads.optAdApi.bean.AdConfig;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.e.AdEventListener;

class InterstitialLoadCallback implements AdConfigManager.ConfigLoadCallback {

    final InterstitialLoaderCache cache;
    final String placement;
    final AdEventListener listener;
    final boolean showAfterLoad;

    InterstitialLoadCallback(InterstitialLoaderCache cache,
                             String placement,
                             AdEventListener listener,
                             boolean showAfterLoad) {
        this.cache = cache;
        this.placement = placement;
        this.listener = listener;
        this.showAfterLoad = showAfterLoad;
    }

    @Override
    public void onLoaded(ControllerData controllerData) {
        AdLoader adLoader = cache.loaders.get(placement);
        // A loader stays cached until InterstitialPlacement.release removes it, so only the first
        // load after creation or release builds one. Every later load goes straight to load()
        // below.
        if (adLoader == null) {
            // No loader cached yet: create one from the placement's current config
            Context context = SdkConfig.getInstance().getContext();
            ControllerData data = AdConfigManager.getInstance().getControllerData(context, placement);
            // Either strategy mode produces an InterstitialLoader, so only missing controller data
            // leaves the loader null and ends the request with an error.
            if (data == null) {
                adLoader = null;
            } else if (data.getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                adLoader = new InterstitialLoader(placement);
            } else {
                adLoader = new InterstitialLoader(placement);
            }
            if (adLoader == null) {
                if (listener != null) {
                    listener.onError(OptStatus.STATUS_FAILED, null,
                            new AdConfig(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0,
                                    OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                }
                return;
            }
            // Caching the new loader lets InterstitialPlacement.isReady and release find it by
            // placement.
            cache.loaders.put(placement, adLoader);
        }

        adLoader.load(showAfterLoad, listener);
    }

    @Override
    public void onFailure() {
        if (listener != null) {
            listener.onError(OptStatus.STATUS_FAILED, null,
                    new AdConfig(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0,
                            OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
        }
    }
}
