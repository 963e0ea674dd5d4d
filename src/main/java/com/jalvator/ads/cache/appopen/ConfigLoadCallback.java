/*
 * Second half of CacheLoader.load, run when AdConfigManager finishes fetching a placement's
 * config. onLoaded reuses the placement's AdLoader from the registry, or, when controller data
 * exists, creates and registers a PlacementAdLoader. It then starts that loader's load with the
 * caller's autoShow flag and listener. Missing controller data and onFailure both end with
 * ERROR_LOAD_NO_CONFIG sent to the listener, if one was given.
 */
package com.jalvator.ads.cache.appopen;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.loader.AdLoader;
import com.jalvator.ads.loader.placement.PlacementAdLoader;
import com.jalvator.ads.manager.AdConfigManager;
import com.jalvator.ads.optAdApi.bean.AdConfig;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.e.AdEventListener;

class ConfigLoadCallback implements AdConfigManager.ConfigLoadCallback {
    final CacheRegistry registry;
    final String placementId;
    final AdEventListener listener;
    final boolean autoShow;

    ConfigLoadCallback(CacheRegistry registry, String placementId,
                       AdEventListener listener, boolean autoShow) {
        this.registry = registry;
        this.placementId = placementId;
        this.listener = listener;
        this.autoShow = autoShow;
    }

    @Override
    public void onLoaded(ControllerData controllerData) {
        // A loader already in the registry is reused, so repeated loads for one placement go
        // through the same loader.
        AdLoader cache = registry.caches.get(placementId);
        if (cache == null) {
            Context context = SdkConfig.getInstance().getContext();
            // The controllerData argument is not used here; the data is looked up again by
            // placement.
            ControllerData data = AdConfigManager.getInstance().getControllerData(context, placementId);
            if (data == null) {
                cache = null;
            } else if (data.getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                cache = new PlacementAdLoader(placementId);
            } else {
                cache = new PlacementAdLoader(placementId);
            }
            // Only null controller data leads here. Nothing is registered, so a later load tries
            // again.
            if (cache == null) {
                if (listener != null) {
                    listener.onError(OptStatus.STATUS_FAILED, null,
                            new AdConfig(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0,
                                    OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                }
                return;
            }
            // Registered before loading so that CacheLoader.destroy can find it and destroy it.
            registry.caches.put(placementId, cache);
        }
        cache.load(autoShow, listener);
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
