/*
 * Cache entry for an app-open ad. CacheBean's constructor calls createAd, which builds an
 * ActualAdAppOpen whose callbacks reach this bean through a BeanAdListener. showAd then sets the
 * scene, shows the ad on the given activity and reports whether the show succeeded.
 */
package com.jalvator.ads.cache.bean;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.base.listener.CacheParams;
import com.jalvator.ads.mainthread.report.LimitReporter;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdAppOpen;
import com.jalvator.ads.optAdApi.e.AdDisplayListener;

import java.util.UUID;

public class AppOpenCacheBean extends CacheBean {

    public AppOpenCacheBean(Context context, long createTime, String sourceId,
                            String placementId, OptAdInfoInner adInfo,
                            final UUID uuid, CacheParams listener) {
        super(createTime, sourceId, placementId, adInfo, uuid, listener);
        AdLog.d("AppOpenCacheBean 加载开屏缓存 placementId = " + placementId);
    }

    @Override
    protected ActualAd createAd(OptAdInfoInner adInfo) {
        // Runs inside CacheBean's constructor, before uuid is assigned, so it may rely only on the
        // adInfo argument.
        return new ActualAdAppOpen(adInfo.getPlatformId(), adInfo.getAdId(), 1, new BeanAdListener(this));

    }

    public void showAd(Activity activity, final String scene, AdDisplayListener adDisplayListener) {
        ((ActualAdAppOpen) ad).setScene(scene);
        // The boolean returned by show is what the show report records as success.
        boolean isShowSuccess = ((ActualAdAppOpen) ad).show(activity, adDisplayListener);
        LimitReporter.reportShow(createTime, sourceId, placementId, 5, uuid, adInfo, scene, isShowSuccess);
    }
}
