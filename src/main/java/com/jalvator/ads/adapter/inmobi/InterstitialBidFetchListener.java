/*
 * Converts an InMobi interstitial bid fetch into a bid result for the bidding layer. Success
 * builds a USD BidInfo from the fetched price with a no-op win/loss listener, and stores the
 * constructor's interstitial under bidAd for InMobiInterstitialAd.loadBidAd to read back. Failure
 * forwards the status message. With a null callback both outcomes are dropped.
 */
package com.jalvator.ads.adapter.inmobi;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.ad.BidRequestCallback;

class InterstitialBidFetchListener extends InterstitialAdEventListener {
    final InMobiInterstitial interstitial;
    final BidRequestCallback callback;

    InterstitialBidFetchListener(InMobiBidder bidder, InMobiInterstitial interstitial, BidRequestCallback callback) {
        this.interstitial = interstitial;
        this.callback = callback;
    }

    @Override
    public void onAdFetchSuccessful(@NonNull Object val, @NonNull AdMetaInfo info) {
        InMobiInterstitial inMobiInterstitial = (InMobiInterstitial) val;
        double bid = info.getBid();
        BidInfo bidInfo = new BidInfo(bid, "USD", "", new InterstitialBidNoOpCallback(this));
        // The key must match the bidAd lookup in InMobiInterstitialAd.loadBidAd, which rejects
        // anything that is not an InMobiInterstitial.
        bidInfo.putExtra("bidAd", interstitial);
        if(callback!=null){
            callback.onBidSuccess(bidInfo);
        }
    }

    @Override
    public void onAdFetchFailed(@NonNull InMobiInterstitial val, @NonNull InMobiAdRequestStatus status) {
        if(callback!=null){
            callback.onBidFailed(status.getMessage());
        }
    }

}
