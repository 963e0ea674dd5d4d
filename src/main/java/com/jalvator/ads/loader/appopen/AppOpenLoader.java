package com.jalvator.ads.loader.appopen;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.appopen.AppOpenStore;
import com.jalvator.ads.base.listener.CacheParams;
import com.jalvator.ads.cache.bean.AppOpenCacheBean;
import com.jalvator.ads.cache.bean.CacheBean;
import com.jalvator.ads.loader.AdLoader;

import java.util.UUID;

/**
 * Keeps an app-open placement filled; its loaded ad waits in AppOpenStore.
 */
public class AppOpenLoader extends AdLoader {

    public AppOpenLoader(String placementId) {
        super(placementId);
    }

    @Override
    protected CacheBean<?> createBean(Context context, OptAdInfoInner adInfo, UUID uuid, CacheParams params) {
        return new AppOpenCacheBean(context, System.currentTimeMillis(), String.valueOf(adInfo.getPlatformId()),
                placementId, adInfo, uuid, params);
    }

    @Override
    protected void store(CacheBean<?> bean) {
        AppOpenStore.getInstance().put((AppOpenCacheBean) bean);
    }

    @Override
    protected CacheBean<?> stored() {
        return AppOpenStore.getInstance().get(placementId);
    }

    @Override
    protected void remove(CacheBean<?> bean) {
        AppOpenStore.getInstance().remove((AppOpenCacheBean) bean);
    }

    @Override
    protected void showLoaded(Activity activity, CacheBean<?> bean) {
        ((AppOpenCacheBean) bean).showAd(activity, placementId, null);
    }
}
