/*
 * Loads and shows rewarded video through the AnyThink SDK for BaseRewardVideoAdapter. loadAd
 * creates one ATRewardVideoAd and listener on first use and then calls load. The listener turns
 * the SDK's load, play, click, close and reward events into the base class's notify calls. The ad
 * object is kept between calls until destroy clears it. Load and show failures carry the SDK's
 * error code parsed as an int, or -100 when the code is missing or not numeric.
 */
package com.jalvator.ads.adapter.topon;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.BaseRewardVideoAdapter;

import java.util.Map;

public class TopOnRewardVideoAdapter extends BaseRewardVideoAdapter<ATRewardVideoAd> {

    private final String tag = TopOnRewardVideoAdapter.class.getSimpleName();
    private ATRewardVideoAd rewardVideoAd;
    /**
     * Holds the placement from the most recent loadAd.
     */
    private String placementId = "";

    public TopOnRewardVideoAdapter(AdLoadListener loadListener) {
        super(loadListener);
    }

    @Override
    public void destroy() {
        // Only the reference is dropped, so the next loadAd builds a new ad and listener.
        rewardVideoAd = null;
    }

    @Override
    public void loadBidAd(String placementId, BidInfo bidInfo) {
    }

    @Override
    public String getBidToken() {
        return null;
    }

    @Override
    public void loadAd(String placementId, Map<String, Object> localExtr) {
        this.placementId = placementId;

        Context context = SdkConfig.getInstance().getContext();
        // The ad is built only when none exists. A later call with a different placementId still
        // loads the ad created for the first one, unless destroy ran in between.
        if (rewardVideoAd == null) {
            rewardVideoAd = new ATRewardVideoAd(context, this.placementId);
            rewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // The eCPM comes from the top ad in the status check. If any step is null,
                    // notifyAdLoaded still fires without an eCPM.
                    if (rewardVideoAd != null) {
                        ATAdStatusInfo adStatusInfo = rewardVideoAd.checkAdStatus();
                        if (adStatusInfo != null) {
                            ATAdInfo adInfo = adStatusInfo.getATTopAdInfo();
                            if (adInfo != null) {
                                setEcpm(adInfo.getEcpm());
                            }
                        }
                    }
                    notifyAdLoaded();
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    int code = -100;
                    if (null != adError) {
                        String aerr = adError.getCode();
                        AdLog.e(tag, "failedToReceiveAd = errorCode:" + aerr);
                        try {
                            code = Integer.parseInt(aerr);
                        } catch (Exception ignored) {
                        }
                    }
                    // -1001 marks a load failure; code holds the parsed SDK code.
                    notifyAdLoadFailed(-1001, code, "failedToReceiveAd");
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                    // The impression is counted when playback starts, not when it ends.
                    notifyAdImpression();
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                    // A show failure sends the SDK description as its message, or an empty string
                    // when there is no error, under -4002.
                    String errorMessage = "";
                    int code = -100;
                    if (null != adError) {
                        errorMessage = adError.getDesc();
                        String aerr = adError.getCode();
                        try {
                            code = Integer.parseInt(aerr);
                        } catch (Exception ignored) {
                        }
                    }
                    notifyAdShowFailed(-4002, code, errorMessage);
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    notifyAdClosed();
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                    notifyAdClicked();
                }

                @Override
                public void onReward(ATAdInfo atAdInfo) {
                    // The reward is reported with the fixed argument 1; atAdInfo is not read.
                    notifyRewarded(1);
                }
            });
        }
        // load runs on every call, on the new or the existing ad object.
        rewardVideoAd.load();
    }
}
