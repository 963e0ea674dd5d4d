/*
 * Builds PAG SDK ad adapters for the framework, one new object per call. Native adapters are built
 * from a config, and rewarded, interstitial, banner and app-open adapters from a load listener.
 * Rewarded interstitials, the bid, win and loss tokens, and the ad class all come back null, so
 * callers of those methods get no object.
 */
package com.jalvator.ads.adapter.pangle;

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

public class PangleAdFactory extends AdAdapterType {


    @Override
    public BaseNativeAdapter<?> createNativeAd(NativeAdConfig nativeConfig) {
        // No instance is cached, so each request gets its own adapter and its own loaded-ad state.
        return new PangleNativeAd(nativeConfig);
    }

    @Override
    public BaseRewardVideoAdapter<?> createRewardedAd(AdLoadListener loadListener) {
        return new PangleRewardedAdapter(loadListener);
    }

    @Override
    public InterstitialAdImpl<?> createInterstitialAd(AdLoadListener loadListener) {
        return new PangleInterstitialAd(loadListener);
    }

    @Override
    public AdsBanner<?> createBannerAd(AdLoadListener loadListener) {
        return new PangleBannerAd(loadListener);
    }

    @Override
    public AdsAppOpen<?> createAppOpenAd(AdLoadListener loadListener) {
        return new PangleAppOpenAd(loadListener);
    }

    @Override
    public RewardedInterstitialAdImpl<?> createRewardedInterstitialAd(AdLoadListener loadListener) {
        return null;
    }

    @Override
    public String toPlatformPosId(String localPosId) {
        // PangleUtils.matchErrorMessage alone decides how a local position id maps to the id
        // handed to the network.
        return PangleUtils.matchErrorMessage(localPosId);
    }

    @Override
    public String getBidToken(String localPosId, OptAdInfoInner adInfo, double ecpm) {
        // Bidding prices come instead from each loaded ad's media extra info, which the adapters
        // read in their setBidInfo methods.
        return null;
    }

    @Override
    public String getWinToken(String localPosId, OptAdInfoInner adInfo, double ecpm) {
        return null;
    }

    @Override
    public String getBidLossToken(String localPosId, OptAdInfoInner adInfo, double ecpm, BidLoseReason reason) {
        return null;
    }

    @Override
    public Class<? extends AdModule> getAdClass() {
        return null;
    }

    @Override
    public void init(Application application) {
    }
}
