/*
 * Wraps an SDK rewarded video. A plain or bid load creates a RewardedVideoAd, keeps it, and
 * attaches a RewardListener that turns SDK callbacks into the base class load, click, show,
 * impression, reward and close notifications. Loads are built with fail-on-cache-failure enabled,
 * so a failed media cache counts as a load error. destroy releases the ad and clears the
 * reference.
 */
package com.jalvator.ads.adapter.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.BaseRewardVideoAdapter;

import java.util.Map;

public class FacebookRewardVideo extends BaseRewardVideoAdapter<RewardedVideoAd> {

    /**
     * Current SDK ad; each load replaces it and destroy sets it to null.
     */
    private RewardedVideoAd rewardedVideoAd;

    public FacebookRewardVideo(AdLoadListener adLoadListener) {
        super(adLoadListener);
    }

    @Override
    public void loadAd(String unitId, Map<String, Object> extra) {
        AdLog.d("h" + " load : " + unitId);
        Context context = SdkConfig.getInstance().getContext();
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(context, unitId);
        this.rewardedVideoAd = rewardedVideoAd;

        RewardedVideoAd.RewardedVideoLoadAdConfig rewardedVideoLoadAdConfig = rewardedVideoAd.buildLoadAdConfig()
                .withAdListener(new RewardListener())
                .withFailOnCacheFailureEnabled(true)
                .build();
        rewardedVideoAd.loadAd(rewardedVideoLoadAdConfig);
    }

    @Override
    public void destroy() {
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.destroy();
            this.rewardedVideoAd = null;
        }
    }

    @Override
    public void loadBidAd(String unitId, BidInfo bidInfo) {
        // Same as loadAd, plus the bid id passed to the SDK through withBid.
        AdLog.d("h" + " loadWithBid : " + unitId + " | bidInfo.getBidid() :" + bidInfo.getBidId());
        Context context = SdkConfig.getInstance().getContext();
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(context, unitId);
        this.rewardedVideoAd = rewardedVideoAd;
        RewardedVideoAd.RewardedVideoLoadAdConfig rewardedVideoLoadAdConfig = rewardedVideoAd.buildLoadAdConfig()
                .withBid(bidInfo.getBidId())
                .withAdListener(new RewardListener())
                .withFailOnCacheFailureEnabled(true)
                .build();
        rewardedVideoAd.loadAd(rewardedVideoLoadAdConfig);
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    private class RewardListener implements S2SRewardedVideoAdListener {

        @Override
        public void onError(Ad ad, AdError adError) {
            // -1001 passes through as in the other adapters, followed by the SDK error code and
            // message.
            notifyAdLoadFailed(-1001, adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            notifyAdLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            notifyAdClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Unlike the interstitial, this adapter counts shown and impression on the SDK's
            // impression logging callback.
            notifyAdShown();
            notifyAdImpression();
        }

        @Override
        public void onRewardedVideoCompleted() {
            // The reward is granted when the video completes on the client, with the value 1; the
            // server reward callbacks below do not affect it.
            notifyRewarded(1);
        }

        @Override
        public void onRewardedVideoClosed() {
            // Close reaches the base class only from the SDK's closed callback.
            FacebookRewardVideo.this.notifyAdClosed();

        }

        @Override
        public void onRewardServerSuccess() {

        }

        @Override
        public void onRewardServerFailed() {
            // A server-side reward failure is only logged; no notification reaches the base class,
            // and the earlier reward stands.
            AdLog.i("h", "onRewardServerFailed: ");
        }
    }
}
