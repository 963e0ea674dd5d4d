/*
 * Win/loss listener attached to interstitial bids that reacts to neither outcome; the fetch
 * listener passed to its constructor is not kept.
 */
package com.jalvator.ads.adapter.inmobi;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.bid.BidResultListener;

class InterstitialBidNoOpCallback implements BidResultListener {

    InterstitialBidNoOpCallback(final InterstitialBidFetchListener listener){}

    @Override
    public void onBidWin(OptAdInfoInner info, OptAdInfoInner oppo) {

    }

    @Override
    public void onBidLoss(OptAdInfoInner info, OptAdInfoInner oppo, BidLoseReason reason) {

    }
}
