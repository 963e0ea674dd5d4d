/*
 * Supplies the TopOn adapter objects for each ad format when the framework asks this AdAdapterType
 * for one. Each call builds a new instance bound to the given load listener. No rewarded
 * interstitial is provided. init does nothing, and the position id and token methods return null,
 * so this platform takes part only through its load and show adapters.
 */
package com.jalvator.ads.adapter.topon;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.optActualAd.ad.AdAdapterType;
import com.jalvator.ads.optActualAd.ad.AdModule;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.BaseNativeAdapter;
import com.jalvator.ads.optActualAd.impl.BaseRewardVideoAdapter;
import com.jalvator.ads.optActualAd.impl.InterstitialAdImpl;
import com.jalvator.ads.optActualAd.impl.NativeAdConfig;
import com.jalvator.ads.optActualAd.impl.RewardedInterstitialAdImpl;

public class TopOnAdFactory extends AdAdapterType {

    @Override
    public AdsBanner<?> createBannerAd(AdLoadListener adLoadListener) {
        // Each create method builds a fresh adapter, so no adapter instance is shared between
        // requests.
        return new TopOnBannerAd(adLoadListener);
    }

    @Override
    public InterstitialAdImpl<?> createInterstitialAd(AdLoadListener adLoadListener) {
        return new TopOnInterstitialAd(adLoadListener);
    }

    @Override
    public BaseRewardVideoAdapter<?> createRewardedAd(AdLoadListener adLoadListener) {
        return new TopOnRewardVideoAdapter(adLoadListener);
    }

    @Override
    public AdsAppOpen<?> createAppOpenAd(AdLoadListener adLoadListener) {
        return new TopOnAppOpenAd(adLoadListener);
    }

    @Override
    public RewardedInterstitialAdImpl<?> createRewardedInterstitialAd(AdLoadListener adLoadListener) {
        // Callers get null for this format and have to handle it.
        return null;
    }

    @Override
    public BaseNativeAdapter<?> createNativeAd(NativeAdConfig nativeAdConfig) {
        // Native ads take a NativeAdConfig instead of a load listener.
        return new TopOnNativeAdapter(nativeAdConfig);
    }

    @Override
    public Class<? extends AdModule> getAdClass() {
        return null;
    }

    @Override
    public void init(Application application) {

    }

    @Override
    public String toPlatformPosId(String adUnitId) {
        return null;
    }

    @Override
    public String getBidToken(String adUnitId, OptAdInfoInner optAdInfoInner, double ecpm) {
        return null;
    }

    @Override
    public String getWinToken(String adUnitId, OptAdInfoInner optAdInfoInner, double ecpm) {
        return null;
    }

    @Override
    public String getBidLossToken(String adUnitId, OptAdInfoInner optAdInfoInner, double ecpm, BidLoseReason bidLoseReason) {
        return null;
    }
}
