package com.jalvator.ads.bid;

import com.jalvator.ads.ad.data.OptAdInfoInner;

/**
 * Told whether an instance's bid won, and against which instance.
 */
public interface BidResultListener {
    void onBidWin(OptAdInfoInner myAdInfo, OptAdInfoInner winnerAdInfo);

    void onBidLoss(OptAdInfoInner myAdInfo, OptAdInfoInner winnerAdInfo, BidLoseReason reason);
}
