package com.jalvator.ads.optActualAd.ad;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.BaseNativeAdapter;
import com.jalvator.ads.optActualAd.impl.BaseRewardVideoAdapter;
import com.jalvator.ads.optActualAd.impl.InterstitialAdImpl;
import com.jalvator.ads.optActualAd.impl.NativeAdConfig;
import com.jalvator.ads.optActualAd.impl.RewardedInterstitialAdImpl;

/**
 * A network's adapter factory: makes its adapter of each format. A format the network lacks
 * gives null, which the actual ad reports as not found.
 */
public abstract class AdAdapterType {

    /** Called once when the ad layer starts. */
    public void init(Application application) {
    }

    public InterstitialAdImpl<?> createInterstitialAd(AdLoadListener loadListener) {
        return null;
    }

    public BaseNativeAdapter<?> createNativeAd(NativeAdConfig nativeConfig) {
        return null;
    }

    public AdsBanner<?> createBannerAd(AdLoadListener loadListener) {
        return null;
    }

    public AdsAppOpen<?> createAppOpenAd(AdLoadListener loadListener) {
        return null;
    }

    public BaseRewardVideoAdapter<?> createRewardedAd(AdLoadListener loadListener) {
        return null;
    }

    public RewardedInterstitialAdImpl<?> createRewardedInterstitialAd(AdLoadListener loadListener) {
        return null;
    }

    /** The token a bid request carries for this instance, or null when the network does not bid. */
    public String getBidToken(String adUnitId, OptAdInfoInner adInfo, double ecpm) {
        return null;
    }

    public String getWinToken(String adUnitId, OptAdInfoInner adInfo, double ecpm) {
        return null;
    }

    public String getBidLossToken(String adUnitId, OptAdInfoInner adInfo, double ecpm, BidLoseReason reason) {
        return null;
    }

    /** The network's own id of an ad unit. */
    public String toPlatformPosId(String adUnitId) {
        return adUnitId;
    }

    public Class<? extends AdModule> getAdClass() {
        return null;
    }
}
