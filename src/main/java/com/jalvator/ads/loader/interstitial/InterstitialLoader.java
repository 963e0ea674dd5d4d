package com.jalvator.ads.loader.interstitial;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.base.listener.CacheParams;
import com.jalvator.ads.cache.bean.CacheBean;
import com.jalvator.ads.cache.bean.InterstitialCacheBean;
import com.jalvator.ads.interstitial.InterstitialStore;
import com.jalvator.ads.loader.AdLoader;

import java.util.UUID;

/**
 * Keeps an interstitial placement filled; its loaded ad waits in InterstitialStore.
 */
public class InterstitialLoader extends AdLoader {

    public InterstitialLoader(String placementId) {
        super(placementId);
    }

    @Override
    protected CacheBean<?> createBean(Context context, OptAdInfoInner adInfo, UUID uuid, CacheParams params) {
        return new InterstitialCacheBean(context, System.currentTimeMillis(), String.valueOf(adInfo.getPlatformId()),
                placementId, adInfo, uuid, params);
    }

    @Override
    protected void store(CacheBean<?> bean) {
        InterstitialStore.getInstance().put((InterstitialCacheBean) bean);
    }

    @Override
    protected CacheBean<?> stored() {
        return InterstitialStore.getInstance().get(placementId);
    }

    @Override
    protected void remove(CacheBean<?> bean) {
        InterstitialStore.getInstance().remove((InterstitialCacheBean) bean);
    }

    @Override
    protected void showLoaded(Activity activity, CacheBean<?> bean) {
        ((InterstitialCacheBean) bean).showAd(activity, placementId, false, null);
    }
}
