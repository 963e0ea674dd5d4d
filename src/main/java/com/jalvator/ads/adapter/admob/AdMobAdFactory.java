/*
 * Plugs AdMob into the mediation layer by mapping each ad format to its AdMob adapter. Each create
 * method builds a fresh adapter and passes on the listener, or for native ads the NativeAdConfig,
 * that it receives. init does nothing and getAdClass returns null. Of the four token methods,
 * getBidToken alone returns a value, taken from AdMobBidToken by ad unit id; the win, loss and
 * billing tokens are always null.
 */
package com.jalvator.ads.adapter.admob;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.optActualAd.ad.AdModule;
import com.jalvator.ads.optActualAd.ad.AdAdapterType;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.InterstitialAdImpl;
import com.jalvator.ads.optActualAd.impl.BaseNativeAdapter;
import com.jalvator.ads.optActualAd.impl.BaseRewardVideoAdapter;
import com.jalvator.ads.optActualAd.impl.RewardedInterstitialAdImpl;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.NativeAdConfig;

public class AdMobAdFactory extends AdAdapterType {

    /**
     * Native is the one format built from a NativeAdConfig rather than an AdLoadListener.
     */
    @Override
    public BaseNativeAdapter<?> createNativeAd(NativeAdConfig nativeAdConfig) {
        return new AdMobNative(nativeAdConfig);
    }

    @Override
    public AdsBanner<?> createBannerAd(AdLoadListener adLoadListener) {
        return new AdMobBanner(adLoadListener);
    }

    @Override
    public InterstitialAdImpl<?> createInterstitialAd(AdLoadListener adLoadListener) {
        return new AdMobInterstitial(adLoadListener);
    }

    @Override
    public BaseRewardVideoAdapter<?> createRewardedAd(AdLoadListener adLoadListener) {
        return new AdMobRewardedVideo(adLoadListener);
    }

    @Override
    public RewardedInterstitialAdImpl<?> createRewardedInterstitialAd(AdLoadListener adLoadListener) {
        return new AdMobRewardedInterstitial(adLoadListener);
    }

    @Override
    public AdsAppOpen<?> createAppOpenAd(AdLoadListener adLoadListener) {
        return new AdMobAppOpen(adLoadListener);
    }

    @Override
    public void init(Application application) {

    }

    @Override
    public Class<? extends AdModule> getAdClass() {
        return null;
    }

    /**
     * The bid token comes from AdMobBidToken for the given ad unit id.
     */
    @Override
    public String getBidToken(String adUnitId, OptAdInfoInner optAdInfoInner, double ecpm) {
        // optAdInfoInner and ecpm are ignored, so two calls with the same adUnitId ask
        // AdMobBidToken for the same key.
        return AdMobBidToken.get(adUnitId);
    }

    /**
     * The win, loss and billing token methods all return null, whatever ad unit, info, price or
     * reason they are given.
     */
    @Override
    public String getWinToken(String adUnitId, OptAdInfoInner optAdInfoInner, double ecpm) {
        return null;
    }

    @Override
    public String getBidLossToken(String adUnitId, OptAdInfoInner optAdInfoInner, double ecpm, BidLoseReason bidLoseReason) {
        return null;
    }

    @Override
    public String getBillingToken(String adUnitId, OptAdInfoInner optAdInfoInner, double ecpm) {
        return null;
    }
}
