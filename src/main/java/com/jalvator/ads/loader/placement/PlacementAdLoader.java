package com.jalvator.ads.loader.placement;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.base.listener.CacheParams;
import com.jalvator.ads.cache.appopen.AppOpenCacheManager;
import com.jalvator.ads.cache.bean.CacheBean;
import com.jalvator.ads.cache.bean.MixBannerNativeCacheBean;
import com.jalvator.ads.loader.AdLoader;

import java.util.UUID;

/**
 * Keeps a mixed native/banner placement filled; its loaded ads wait in AppOpenCacheManager until
 * a screen shows one in its container.
 */
public class PlacementAdLoader extends AdLoader {

    public PlacementAdLoader(String placementId) {
        super(placementId);
    }

    @Override
    protected CacheBean<?> createBean(Context context, OptAdInfoInner adInfo, UUID uuid, CacheParams params) {
        return new MixBannerNativeCacheBean(context, System.currentTimeMillis(), String.valueOf(adInfo.getPlatformId()),
                placementId, adInfo, uuid, params);
    }

    @Override
    protected void store(CacheBean<?> bean) {
        AppOpenCacheManager.getInstance().addCache((MixBannerNativeCacheBean) bean);
    }

    @Override
    protected CacheBean<?> stored() {
        return AppOpenCacheManager.getInstance().getCache(placementId);
    }

    @Override
    protected void remove(CacheBean<?> bean) {
        AppOpenCacheManager.getInstance().removeCache((MixBannerNativeCacheBean) bean);
    }
}
