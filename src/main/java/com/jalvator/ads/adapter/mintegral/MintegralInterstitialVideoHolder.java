package com.jalvator.ads.adapter.mintegral;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;

/**
 * Holds the interstitial video handler of a plain or a bid load, as MintegralRewardVideoHolder
 * does for rewarded videos.
 */
public class MintegralInterstitialVideoHolder {

    private MBInterstitialVideoHandler interstitialVideoHandler;
    private MBBidInterstitialVideoHandler bidInterstitialVideoHandler;

    public MintegralInterstitialVideoHolder(MBInterstitialVideoHandler interstitialVideoHandler) {
        this.interstitialVideoHandler = interstitialVideoHandler;
    }

    public MintegralInterstitialVideoHolder(MBBidInterstitialVideoHandler bidInterstitialVideoHandler) {
        this.bidInterstitialVideoHandler = bidInterstitialVideoHandler;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        if (interstitialVideoHandler != null) {
            interstitialVideoHandler.setInterstitialVideoListener(listener);
        }
        if (bidInterstitialVideoHandler != null) {
            bidInterstitialVideoHandler.setInterstitialVideoListener(listener);
        }
    }
}
