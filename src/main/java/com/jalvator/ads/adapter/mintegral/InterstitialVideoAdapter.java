/*
 * Loads Mintegral interstitial-video ads for the rewarded-interstitial slot, either by unit id
 * (loadAd) or from a bid token (loadBidAd). Each load builds a new SDK handler, wraps it in a
 * MintegralInterstitialVideoHolder stored in adHolder, and attaches an InterstitialVideoAdListener
 * that reports results back through the base-class notify methods. The load call itself is then
 * posted to the main thread. destroy detaches the listener and drops the holder.
 */
package com.jalvator.ads.adapter.mintegral;

import android.content.Context;

import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.MainThreadPoster;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.RewardedInterstitialAdImpl;

import java.util.Map;

public class InterstitialVideoAdapter extends RewardedInterstitialAdImpl<MintegralInterstitialVideoHolder> {

    /**
     * Replaced on every load, so only the most recent handler is tracked; null before the first
     * load and after destroy.
     */
    private MintegralInterstitialVideoHolder adHolder;


    public InterstitialVideoAdapter(AdLoadListener loadListener) {
        super(loadListener);
    }

    @Override
    public void loadAd(String sdkCodeId, Map<String, Object> extra) {
        AdLog.d("b0", "load : " + sdkCodeId);
        Context context = SdkConfig.getInstance().getContext();
        MBInterstitialVideoHandler interstitialVideoHandler = new MBInterstitialVideoHandler(context, "", sdkCodeId);
        adHolder = new MintegralInterstitialVideoHolder(interstitialVideoHandler);
        // The listener is attached before the load is posted, so callbacks raised by that load
        // always find it in place.
        interstitialVideoHandler.setInterstitialVideoListener(new InterstitialVideoAdListener(this));
        // Handler creation happens on the caller's thread, while only the load() call is deferred
        // to the main thread.
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                interstitialVideoHandler.load();
            }
        });
    }


    @Override
    public void destroy() {
        // Calling destroy before any load, or a second time, does nothing because adHolder is
        // already null.
        if (adHolder != null) {
            adHolder.setInterstitialVideoListener(null);
            adHolder = null;
        }
    }

    @Override
    public String getExtraInfo() {
        return null;
    }


    @Override
    public void loadBidAd(String optPlacementId, BidInfo bidInfo) {
        AdLog.d("b0", "loadWithBid : " + optPlacementId + " | payLoad : " + bidInfo.getBidId());
        Context context = SdkConfig.getInstance().getContext();
        MBBidInterstitialVideoHandler bidInterstitialVideoHandler = new MBBidInterstitialVideoHandler(context, "", optPlacementId);
        adHolder = new MintegralInterstitialVideoHolder(bidInterstitialVideoHandler);
        bidInterstitialVideoHandler.setInterstitialVideoListener(new InterstitialVideoAdListener(this));
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                // The bid id from BidInfo is the token handed to loadFromBid, while optPlacementId
                // was used as the unit id when the handler was built.
                bidInterstitialVideoHandler.loadFromBid(bidInfo.getBidId());
            }
        });
    }
}
