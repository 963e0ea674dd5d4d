/*
 * Plugs Mintegral into the ad framework: it names MintegralAdData as the ad class and builds one
 * new adapter per format, each bound to the given listener or, for native, to the given config.
 * The three token methods fill the same bidding-URL macros in the same way. ${AUCTION_PRICE} and
 * ${MIN_BID_TO_WIN} both receive the supplied eCPM as Double.toString, and ${AUCTION_LOSS}
 * receives a reason code. Billing and win always use 0, while a loss uses 102, 9 or 2.
 */
package com.jalvator.ads.adapter.mintegral;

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

public class MintegralAdFactory extends AdAdapterType {

    public MintegralAdFactory() {
    }

    @Override
    public void init(Application application) {
        // Adds nothing beyond the base-class init.
        super.init(application);
    }

    @Override
    public Class<? extends AdModule> getAdClass() {
        return MintegralAdData.class;
    }

    @Override
    public AdsBanner<?> createBannerAd(AdLoadListener loadListener) {
        return new MintegralBannerAdapter(loadListener);
    }

    @Override
    public InterstitialAdImpl<?> createInterstitialAd(AdLoadListener loadListener) {
        return new MintegralInterstitialAdapter(loadListener);
    }

    @Override
    public BaseRewardVideoAdapter<?> createRewardedAd(AdLoadListener loadListener) {
        return new RewardVideoAdapter(loadListener);
    }

    @Override
    public RewardedInterstitialAdImpl<?> createRewardedInterstitialAd(AdLoadListener loadListener) {
        return new InterstitialVideoAdapter(loadListener);
    }

    @Override
    public BaseNativeAdapter<?> createNativeAd(NativeAdConfig nativeAdConfig) {
        return new MintegralNativeAdapter(nativeAdConfig);
    }

    @Override
    public AdsAppOpen<?> createAppOpenAd(AdLoadListener loadListener) {
        return new SplashAdapter(loadListener);
    }

    /**
     * Mintegral 中的替换逻辑
     */
    @Override
    public String getBillingToken(String auctionPriceUrl, OptAdInfoInner adInfoInner, double realEcpm) {
        // A null URL yields a null token, while an empty or macro-free URL comes back unchanged.
        if (auctionPriceUrl == null) {
            return null;
        }


        String regex = "${AUCTION_PRICE}"; // 等于价格

        // Double.toString always gives a decimal form, for example 1.5 becomes "1.5" and 2.0
        // becomes "2.0". Values below 0.001 switch to scientific notation, so 0.0001 becomes
        // "1.0E-4".
        String ecpmStr = Double.toString(realEcpm);
        // String.replace matches literally despite the variable name, so "$" and braces need no
        // escaping and every occurrence is replaced; "p=${AUCTION_PRICE}&m=${MIN_BID_TO_WIN}" with
        // realEcpm 1.5 becomes "p=1.5&m=1.5".
        String finalUrl = auctionPriceUrl.replace(regex, ecpmStr);

        regex = "${MIN_BID_TO_WIN}"; // 最小出价
        finalUrl = finalUrl.replace(regex, ecpmStr);


        // Billing always reports reason 0, so ${AUCTION_LOSS} becomes "0".
        int AUCTION_LOSS_REASON = 0; // 竞败原因，0 成功
        String AUCTION_LOSS = Integer.toString(AUCTION_LOSS_REASON);
        regex = "${AUCTION_LOSS}";
        finalUrl = finalUrl.replace(regex, AUCTION_LOSS);

        return finalUrl;
    }

    public String buildSspUrl(String url) {
        return null;
    }

    /**
     * Same substitution as getBillingToken, but both price macros take secondEcpm; for example,
     * secondEcpm 0.8 fills both with "0.8" and the loss macro with "0".
     */
    @Override
    public String getWinToken(String notifyUrl, OptAdInfoInner adInfoInner, double secondEcpm) {
        if (notifyUrl == null) {
            return null;
        }

        String regex = "${AUCTION_PRICE}"; // 等于价格

        String ecpmStr = Double.toString(secondEcpm);
        String finalUrl = notifyUrl.replace(regex, ecpmStr);

        regex = "${MIN_BID_TO_WIN}"; // 最小出价
        finalUrl = finalUrl.replace(regex, ecpmStr);


        int AUCTION_LOSS_REASON = 0; // 竞败原因，0 成功

        String AUCTION_LOSS = Integer.toString(AUCTION_LOSS_REASON);
        regex = "${AUCTION_LOSS}";
        finalUrl = finalUrl.replace(regex, AUCTION_LOSS);

        return finalUrl;
    }

    @Override
    public String getBidLossToken(String notifyUrl, OptAdInfoInner adInfoInner, double winEcpm, BidLoseReason loseReason) {
        if (notifyUrl == null) {
            return null;
        }


        String regex = "${AUCTION_PRICE}"; // 等于价格

        // On a loss, both price macros carry the winner's eCPM, not this bid's.
        String ecpmStr = Double.toString(winEcpm);
        String finalUrl = notifyUrl.replace(regex, ecpmStr);

        regex = "${MIN_BID_TO_WIN}"; // 最小出价
        finalUrl = finalUrl.replace(regex, ecpmStr);


        // 2 stays for any reason other than the two checked below, including a null loseReason,
        // since the enum is compared with ==.
        int AUCTION_LOSS_REASON = 2; // 竞败原因

        // For example, LOST_TO_HIGHER_BIDDER with winEcpm 3.2 gives price "3.2" and loss "102",
        // while AD_LOAD_FAIL gives loss "9".
        if (loseReason == BidLoseReason.LOST_TO_HIGHER_BIDDER) {
            AUCTION_LOSS_REASON = 102;
        } else if (loseReason == BidLoseReason.AD_LOAD_FAIL) {
            AUCTION_LOSS_REASON = 9; // 加载失败
        }

        String AUCTION_LOSS = Integer.toString(AUCTION_LOSS_REASON);
        regex = "${AUCTION_LOSS}";
        finalUrl = finalUrl.replace(regex, AUCTION_LOSS);

        return finalUrl;
    }

}
