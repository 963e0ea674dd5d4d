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
    private AdBidder bidder;

    /** Called once when the ad layer starts. */
    public void init(Application application) {
        initBidder(application);
    }

    /** The network's bidder class, for networks whose units take part in server bidding. */
    public Class<? extends AdBidder> getBidderClass() {
        return null;
    }

    /** The network's bidder, made once from its class; null when the network does not bid. */
    public synchronized AdBidder getBidder() {
        if (bidder == null && getBidderClass() != null) {
            try {
                bidder = getBidderClass().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bidder;
    }

    public void initBidder(Application application) {
        AdBidder adBidder = getBidder();
        if (adBidder != null) {
            adBidder.init(application);
        }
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

    /** The token a bid request carries for this instance; null leaves it to the network's bidder. */
    public String getBidToken(String adUnitId, OptAdInfoInner adInfo, double ecpm) {
        return null;
    }

    public String getWinToken(String adUnitId, OptAdInfoInner adInfo, double ecpm) {
        return null;
    }

    public String getBidLossToken(String adUnitId, OptAdInfoInner adInfo, double ecpm, BidLoseReason reason) {
        return null;
    }

    /** The notice the network wants when a won bid is billed, or null. */
    public String getBillingToken(String adUnitId, OptAdInfoInner adInfo, double ecpm) {
        return null;
    }

    /**
     * Where in the network's SDK an error of this (lower-cased) message arose, for the error
     * reports; null when the network does not tell.
     */
    public String getErrorPosition(String errorMessage) {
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
