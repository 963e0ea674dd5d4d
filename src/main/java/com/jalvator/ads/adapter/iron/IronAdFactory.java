/*
 * Builds the ironSource-backed ad objects that the mediation layer asks for, and hands each one
 * the load listener it was given. Only banner, interstitial and rewarded video produce an object.
 * App-open, rewarded interstitial and native return null, as do every bidding token and the ad
 * class. init does nothing, so callers must handle null results from this factory.
 */
package com.jalvator.ads.adapter.iron;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.optActualAd.ad.AdModule;
import com.jalvator.ads.optActualAd.ad.AdAdapterType;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.BaseNativeAdapter;
import com.jalvator.ads.optActualAd.impl.BaseRewardVideoAdapter;
import com.jalvator.ads.optActualAd.impl.InterstitialAdImpl;
import com.jalvator.ads.optActualAd.impl.NativeAdConfig;
import com.jalvator.ads.optActualAd.impl.RewardedInterstitialAdImpl;

public class IronAdFactory extends AdAdapterType {
    @Override
    public AdsBanner<?> createBannerAd(AdLoadListener listener) {
        // Each call returns a new banner, so no instance is shared between requests.
        return new IronBannerAd(listener);
    }

    @Override
    public InterstitialAdImpl<?> createInterstitialAd(AdLoadListener listener) {
        return new IronInterstitialAd(listener);
    }

    @Override
    public BaseRewardVideoAdapter<?> createRewardedAd(AdLoadListener listener) {
        return new IronRewardedAd(listener);
    }

    @Override
    public AdsAppOpen<?> createAppOpenAd(AdLoadListener listener) {
        // Null here means this factory offers no app-open format, and the same holds for the two
        // formats below.
        return null;
    }

    @Override
    public RewardedInterstitialAdImpl<?> createRewardedInterstitialAd(AdLoadListener listener) {
        return null;
    }

    @Override
    public BaseNativeAdapter<?> createNativeAd(NativeAdConfig nativeAdConfig) {
        return null;
    }

    @Override
    public void init(Application application) {

    }

    @Override
    public String getBidToken(String placementId, OptAdInfoInner requestAdInfo, double adWeight) {
        return null;
    }

    @Override
    public String getWinToken(String placementId, OptAdInfoInner requestAdInfo, double adWeight) {
        return null;
    }

    @Override
    public String getBillingToken(String placementId, OptAdInfoInner requestAdInfo, double adWeight) {
        return null;
    }

    @Override
    public String getBidLossToken(String placementId, OptAdInfoInner requestAdInfo, double adWeight, BidLoseReason bidLoseReason) {
        return null;
    }

    @Override
    public Class<? extends AdModule> getAdClass() {
        return null;
    }
}
