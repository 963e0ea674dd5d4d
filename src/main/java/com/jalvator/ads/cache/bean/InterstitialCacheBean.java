/*
 * Cache entry for an interstitial ad. CacheBean's constructor calls createAd, which builds an
 * ActualAdInterstitial wired to this bean through a BeanAdListener. showAd sets the scene, shows
 * the ad on the activity with or without a background, reports the outcome and returns the shown
 * ad as a Destroyable.
 */
package com.jalvator.ads.cache.bean;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.base.listener.CacheParams;
import com.jalvator.ads.mainthread.report.LimitReporter;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdInterstitial;
import com.jalvator.ads.optAdApi.f.Destroyable;
import com.jalvator.ads.optAdApi.e.AdDisplayListener;

import java.util.UUID;

public class InterstitialCacheBean extends CacheBean {

    public InterstitialCacheBean(Context context, long createTime, String sourceId,
                                 String placementId, OptAdInfoInner adInfo,
                                 final UUID uuid, CacheParams cacheParams) {
        super(createTime, sourceId, placementId, adInfo, uuid, cacheParams);
        AdLog.d("InterstitialCacheBean 加载插页缓存 placementId = " + placementId);
    }

    @Override
    protected ActualAd createAd(OptAdInfoInner adInfo) {
        // Called from CacheBean's constructor before uuid is set, so it uses only the adInfo
        // argument.
        return new ActualAdInterstitial(adInfo.getPlatformId(), adInfo.getAdId(), new BeanAdListener(this));
    }

    public Destroyable showAd(Activity activity, final String scene, boolean withBackground,
                              AdDisplayListener adDisplayListener) {
        ((ActualAdInterstitial) ad).setScene(scene);
        ActualAdInterstitial interstitialActualAd = ((ActualAdInterstitial) ad).showInterstitial(activity, withBackground, adDisplayListener);
        // The show report counts a non-null result from showInterstitial as a successful show.
        LimitReporter.reportShow(createTime, sourceId, placementId,
                2, uuid, adInfo, scene, interstitialActualAd != null);
        // Returned as is and possibly null; the report above treated null as a failed show.
        return interstitialActualAd;
    }
}
