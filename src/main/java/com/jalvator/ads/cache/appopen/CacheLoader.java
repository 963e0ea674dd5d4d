/*
 * Front end for one app-open placement. load asks AdConfigManager for the placement config and
 * continues in ConfigLoadCallback, which keeps the placement's AdLoader in the shared
 * CacheRegistry map. show takes a ready bean from AppOpenCacheManager, displays it and drops it
 * from the cache. destroy removes the registered loader and destroys it. Both stores are
 * singletons, so several CacheLoader objects for the same placement share one loader and one
 * cache.
 */
package com.jalvator.ads.cache.appopen;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.jalvator.ads.admanager.wf.AdLoadHelper;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.core.UiColors;
import com.jalvator.ads.loader.AdLoader;
import com.jalvator.ads.mainthread.report.LimitReporter;
import com.jalvator.ads.manager.AdConfigManager;
import com.jalvator.ads.optAdApi.bean.AdConfig;
import com.jalvator.ads.optAdApi.bean.AdData;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.f.Destroyable;
import com.jalvator.ads.optAdApi.e.AdEventListener;
import com.jalvator.ads.optAdApi.e.AdPrepareListener;
import com.jalvator.ads.cache.bean.MixBannerNativeCacheBean;

public class CacheLoader {

    private String placementId;

    public CacheLoader(String placementId) {
        this.placementId = placementId;
        // The results are discarded; these calls only make sure both singletons exist before load
        // or show runs.
        CacheRegistry.getInstance();
        AppOpenCacheManager.getInstance();
    }

    public void load(boolean autoShow, final AdEventListener listener) {
        final CacheRegistry registry = CacheRegistry.getInstance();
        final String placementId = this.placementId;

        AdConfigManager.getInstance().loadConfig(SdkConfig.getInstance().getContext(), placementId,
                new ConfigLoadCallback(registry, placementId, listener, autoShow));
    }

    public void destroy() {
        CacheRegistry registry = CacheRegistry.getInstance();
        // Removing the loader first means the next load finds none, and ConfigLoadCallback builds
        // a new one.
        AdLoader cache = registry.caches.remove(placementId);
        if (cache != null) {
            cache.destroy();
        }
    }

    public void reportEvent(String scene) {
        LimitReporter.reportScene(placementId, scene, 7);
    }

    /**
     * Set on every show call to the fetched bean, or to null when the cache held none.
     */
    private MixBannerNativeCacheBean bean;

    public Destroyable show(final ViewGroup container, final String scene,
                            @LayoutRes int layoutResId, AdPrepareListener prepareListener) {
        int backgroundColor = UiColors.backgroundColor;
        bean = AppOpenCacheManager.getInstance().getCache(placementId);
        Destroyable destroyable = null;
        if (bean != null) {
            destroyable = bean.show(container, backgroundColor, layoutResId, scene,
                    prepareListener);
            // The bean is removed after showing, so each cached ad is shown at most once, and its
            // instance may load the next one.
            AppOpenCacheManager.getInstance().removeCache(bean);
            AdLoadHelper.onAdRemoved(bean.getAdInfo());
        } else {
            // With nothing cached, the listener receives ERROR_SHOW_ERROR_NO_AD at once and is
            // then registered with the manager under this placement. With a null listener the call
            // just returns null.
            if (prepareListener != null) {
                prepareListener.onAdShowFailed(null,
                        new AdConfig(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0,
                                OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
                AppOpenCacheManager.getInstance().addPrepareListener(placementId, prepareListener);
            }
        }
        // Null when no cached bean existed.
        return destroyable;

    }

    /**
     * Reads the cached bean without removing it, so the ad that show would display is not used up.
     * Returns null when nothing is cached or the bean has no ad.
     */
    public AdData getAdInfo() {
        MixBannerNativeCacheBean mixCacheBean = AppOpenCacheManager.getInstance().getCache(placementId);
        if (mixCacheBean != null && mixCacheBean.getAd() != null) {
            return mixCacheBean.getAd().getAdData();
        }
        return null;
    }
}
