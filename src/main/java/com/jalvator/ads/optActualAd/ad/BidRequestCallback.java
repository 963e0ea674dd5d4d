package com.jalvator.ads.optActualAd.ad;

import com.jalvator.ads.bid.BidInfo;

/**
 * Result of a bid fetched from a network.
 */
public interface BidRequestCallback {
    void onBidSuccess(BidInfo bidInfo);

    void onBidFailed(String message);
}
