/*
 * App-open adapter. loadAd posts an AppOpenAd.load to the main thread with an AppOpenLoadCallback,
 * and that callback stores the loaded ad in the package-visible appOpenAd field and wires its
 * revenue and full-screen callbacks. showAd and getMediationAdapterClassName both read that field,
 * so they return false or null until a load succeeds. destroy only drops the reference.
 */
package com.jalvator.ads.adapter.admob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;

import java.util.Map;

public class AdMobAppOpen extends AdsAppOpen<AppOpenAd> {
    /**
     * Package-visible so that AppOpenLoadCallback and AppOpenFullScreenCallback can tag their log
     * lines with it.
     */
    final String tag = AdMobAppOpen.class.getSimpleName();

    /**
     * Written by AppOpenLoadCallback.onAdLoaded. A later successful load replaces the earlier ad
     * here.
     */
    AppOpenAd appOpenAd;
    private final Handler mainHandler;

    public AdMobAppOpen(AdLoadListener adLoadListener) {
        super(adLoadListener);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void destroy() {
        if (appOpenAd != null){
            appOpenAd = null;
        }
    }

    @Override
    public void loadBidAd(int orientation, String adId, BidInfo bidInfo) {}

    @Override
    public void loadAd(int orientation, String adId, Map<String, Object> extra) {
        // AdMob orientation: 1 = portrait, 2 = landscape
        int adOrientation = orientation != 1 ? 2 : 1;
        // By the mapping above, 1 stays 1 and any other value, such as 0 or 3, becomes 2. The load
        // runs on the main thread, and its result arrives in AppOpenLoadCallback, not as a return
        // value.
        mainHandler.post(() -> {
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(SdkConfig.getInstance().getContext(),
                    adId, request, adOrientation,
                    new AppOpenLoadCallback(this, adId));
        });

    }

    @Override
    public String getMediationAdapterClassName() {
        // Returns null before the first successful load, when AdMob gives no response info, or
        // when reading the class name throws.
        if (null == appOpenAd) {
            AdLog.d("AdMobAppOpen getMediationAdapterClassName mAppOpenAd == null");
            return null;
        }
        if (null == appOpenAd.getResponseInfo()) {
            AdLog.d("AdMobAppOpen getMediationAdapterClassName mAppOpenAd.getResponseInfo() == null");
            return null;
        }
        try {
            String mediationAdapterClassName = appOpenAd.getResponseInfo().getMediationAdapterClassName();
            AdLog.d("AdMobAppOpen getMediationAdapterClassName mAppOpenAd.getResponseInfo().getMediationAdapterClassName() : " + mediationAdapterClassName);
            return mediationAdapterClassName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean showAd(@Nullable Activity activity) {
        // A true result means show was called on the stored ad. Whether it was actually displayed
        // is reported later through AppOpenFullScreenCallback.
        if (null == appOpenAd || null == activity) {
            return false;
        }
        appOpenAd.show(activity);
        return true;
    }

}
