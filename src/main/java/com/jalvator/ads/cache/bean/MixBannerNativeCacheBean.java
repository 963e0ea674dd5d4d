/*
 * Caches one ad, native or banner, picked from the ad info's type when the base cache bean asks
 * for an ad, and later shows it into a container. createAd ties the new ad to this bean through a
 * listener. show picks the display call from the ad's concrete class, tags the ad with the
 * caller's source and reports the attempt, noting whether an ad could be shown.
 */
package com.jalvator.ads.cache.bean;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.mainthread.report.LimitReporter;
import com.jalvator.ads.base.listener.CacheParams;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optAdApi.e.AdDisplayListener;
import com.jalvator.ads.optAdApi.f.Destroyable;

import java.util.UUID;

public class MixBannerNativeCacheBean extends CacheBean<ActualAd> {

    public MixBannerNativeCacheBean(Context context, long createTime, String trueAdn, String placementId, OptAdInfoInner adInfo, UUID uuid, CacheParams cacheParams) {
        super(createTime, trueAdn, placementId, adInfo, uuid, cacheParams);
        AdLog.d("MixBannerNativeCacheBean 加载混合广告缓存 placementId = "+placementId);
    }

    /**
     * Native ads get a BeanAdListener while banners get a BeanInitListener, and only banners take
     * the configured banner size.
     */
    @Override
    protected ActualAd createAd(OptAdInfoInner adInfo) {
        ActualAd ad;
        // Ad type 3 is native; anything else is loaded as a banner
        if (adInfo.getAdType() == 3) {
            ad = new ActualAdNative(adInfo.getPlatformId(), adInfo.getAdId(), new BeanAdListener(this));
        } else {
            ad = new ActualAdBanner(adInfo.getPlatformId(), adInfo.getAdId(), adInfo.getBannerSize(), new BeanInitListener(this));
        }
        return ad;
    }

    /**
     * The colour is used only by banners and the layout only by natives. When ad is neither type,
     * nothing is shown, the report marks it not ready and null is returned; otherwise the shown ad
     * is returned so the caller can destroy it.
     */
    public Destroyable show(ViewGroup container, @ColorInt int mainBgColor, @LayoutRes int layoutId, String from, AdDisplayListener listener) {
        ActualAd tempAd = null;
        if (ad instanceof ActualAdBanner) {
            tempAd = ad;
            tempAd.setFrom(from);
            ((ActualAdBanner) tempAd).showBanner(container, mainBgColor, listener);
        } else if (ad instanceof ActualAdNative) {
            tempAd = ad;
            tempAd.setFrom(from);
            ((ActualAdNative) tempAd).showNative(container, layoutId, listener);
        }
        boolean isReady = (tempAd != null);
        LimitReporter.reportShow(createTime, sourceId, placementId, 7, uuid, adInfo, from, isReady);
        return tempAd;
    }

}
