/*
 * Plugs the Audience Network SDK into the mediation layer. Each create method returns a fresh
 * format adapter bound to the caller's listener or native config, and getBidderClass names the
 * bidder type. The remaining helpers classify SDK error text and fill price macros in bid markup.
 * The app-open and rewarded-interstitial factories return null, so those formats get no adapter
 * from here. The three macro methods share one substitution chain and differ only in the value
 * written for the loss macro.
 */
package com.jalvator.ads.adapter.facebook;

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

public class FacebookAdapter extends AdAdapterType {

    @Override
    public void initBidder(Application application) {
        // Hands the application to whatever bidder the base class supplies; the adapter keeps no
        // bidder of its own.
        getBidder().init(application);
    }

    @Override
    public AdsBanner<?> createBannerAd(AdLoadListener adLoadListener) {
        return new FacebookBanner(adLoadListener);
    }

    @Override
    public InterstitialAdImpl<?> createInterstitialAd(AdLoadListener adLoadListener) {
        return new FacebookInterstitial(adLoadListener);
    }

    @Override
    public BaseRewardVideoAdapter<?> createRewardedAd(AdLoadListener adLoadListener) {
        return new FacebookRewardVideo(adLoadListener);
    }

    @Override
    public AdsAppOpen<?> createAppOpenAd(AdLoadListener adLoadListener) {
        return null;
    }

    @Override
    public RewardedInterstitialAdImpl<?> createRewardedInterstitialAd(AdLoadListener adLoadListener) {
        return null;
    }

    @Override
    public BaseNativeAdapter<?> createNativeAd(NativeAdConfig nativeAdConfig) {
        return new FacebookNative(nativeAdConfig);
    }

    @Override
    public Class<? extends AdBidder> getBidderClass() {
        return FacebookBidder.class;
    }

    /**
     * Returns the first keyword from FacebookErrorFilter's list that appears in the message, or
     * null when none matches.
     */
    public String getKnownError(String errorMessage) {
        return FacebookErrorFilter.findKnownError(errorMessage);
    }

    public String replaceAdmMacros(String originBidResponseAdm, OptAdInfoInner bidResponseInfo, double winPrice) {
        if (originBidResponseAdm == null) {
            return null;
        }

        // String.replace swaps every literal occurrence rather than a regex match, so repeated
        // macros all change. Double.toString sets the text: a winPrice of 1.5 gives "1.5", 2 gives
        // "2.0", and 0.0001 gives "1.0E-4".
        return originBidResponseAdm
                .replace("${AUCTION_PRICE}", Double.toString(winPrice))
                .replace("${MIN_BID_TO_WIN}", Double.toString(winPrice))
                .replace("${AUCTION_LOSS}", Integer.toString(0));
    }

    public String replaceWinMacros(String originBidResponseAdm, OptAdInfoInner bidResponseInfo, double winPrice) {
        if (originBidResponseAdm == null) {
            return null;
        }

        return originBidResponseAdm
                .replace("${AUCTION_PRICE}", Double.toString(winPrice))
                .replace("${MIN_BID_TO_WIN}", Double.toString(winPrice))
                .replace("${AUCTION_LOSS}", Integer.toString(0));
    }

    public String replaceLossMacros(String originBidResponseAdm, OptAdInfoInner bidResponseInfo, double winPrice, BidLoseReason reason) {
        if (originBidResponseAdm == null) {
            return null;
        }

        // Any reason other than the two checked below, including null, keeps code 2. AD_LOAD_FAIL
        // gives 9 and LOST_TO_HIGHER_BIDDER gives 102, written into ${AUCTION_LOSS}, while both
        // price macros still get winPrice.
        int lossReasonCode = 2;

        if (reason == BidLoseReason.AD_LOAD_FAIL) {
            lossReasonCode = 9;
        } else if (reason == BidLoseReason.LOST_TO_HIGHER_BIDDER) {
            lossReasonCode = 102;
        }

        return originBidResponseAdm
                .replace("${AUCTION_PRICE}", Double.toString(winPrice))
                .replace("${MIN_BID_TO_WIN}", Double.toString(winPrice))
                .replace("${AUCTION_LOSS}", Integer.toString(lossReasonCode));
    }
}
