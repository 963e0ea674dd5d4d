/*
 * Supplies the InMobi bidder class and builds the per-format ad wrappers the ad layer asks for.
 * Each create method returns a new object bound to the given listener or native config, so every
 * request gets a fresh wrapper. Rewarded requests are served by InMobiInterstitialAd, a
 * reward-video adapter built on an InMobi interstitial. App-open and rewarded-interstitial
 * requests get null, and every token getter returns null.
 */
package com.jalvator.ads.adapter.inmobi;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.optActualAd.ad.AdAdapterType;
import com.jalvator.ads.optActualAd.ad.AdBidder;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.BaseNativeAdapter;
import com.jalvator.ads.optActualAd.impl.BaseRewardVideoAdapter;
import com.jalvator.ads.optActualAd.impl.InterstitialAdImpl;
import com.jalvator.ads.optActualAd.impl.NativeAdConfig;
import com.jalvator.ads.optActualAd.impl.RewardedInterstitialAdImpl;

public class InMobiAdFactory extends AdAdapterType {
    @Override
    public Class<? extends AdBidder> getBidderClass() {
        return InMobiBidder.class;
    }

    /**
     * Nothing is set up here; the InMobi SDK is started by InMobiPlatform.initPlatform.
     */
    @Override
    public void init(Application application) {

    }

    public String getBidToken(String placementId) {
        return null;
    }

    @Override
    public String getWinToken(String placementId, OptAdInfoInner adInfo, double price) {
        return null;
    }

    @Override
    public String getBidLossToken(String placementId, OptAdInfoInner adInfo, double price, BidLoseReason loseReason) {
        return null;
    }

    @Override
    public String getBillingToken(String placementId, OptAdInfoInner adInfo, double price) {
        return null;
    }

    @Override
    public InterstitialAdImpl<?> createInterstitialAd(AdLoadListener adLoadListener) {
        return new InMobiInterstitialAdapter(adLoadListener);
    }


    @Override
    public AdsAppOpen<?> createAppOpenAd(AdLoadListener adLoadListener) {
        return null;
    }

    /**
     * Rewarded ads reuse the InMobi interstitial object; the listeners of InMobiInterstitialAd
     * turn its reward callback into notifyRewarded(1).
     */
    @Override
    public BaseRewardVideoAdapter<?> createRewardedAd(AdLoadListener adLoadListener) {
        return new InMobiInterstitialAd(adLoadListener);
    }

    @Override
    public BaseNativeAdapter<?> createNativeAd(NativeAdConfig placementId) {
        return new InMobiNativeAd(placementId);
    }

    @Override
    public RewardedInterstitialAdImpl<?> createRewardedInterstitialAd(AdLoadListener adLoadListener) {
        return null;
    }

    /**
     * The banner size is not fixed here; InMobiBannerAd picks it from the adSize passed to its
     * load methods.
     */
    @Override
    public AdsBanner<?> createBannerAd(AdLoadListener bannerListener) {
        return new InMobiBannerAd(bannerListener);
    }
}
