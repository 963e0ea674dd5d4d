package com.jalvator.ads.bid;

import com.jalvator.ads.ad.data.OptAdInfoInner;

/**
 * A bid result listener written as onWin and onLoss.
 */
public interface BidListener extends BidResultListener {
    void onWin(OptAdInfoInner adInfo, OptAdInfoInner newPriceAdInfo);

    void onLoss(OptAdInfoInner adInfo, OptAdInfoInner newPriceAdInfo, BidLoseReason reason);

    @Override
    default void onBidWin(OptAdInfoInner myAdInfo, OptAdInfoInner winnerAdInfo) {
        onWin(myAdInfo, winnerAdInfo);
    }

    @Override
    default void onBidLoss(OptAdInfoInner myAdInfo, OptAdInfoInner winnerAdInfo, BidLoseReason reason) {
        onLoss(myAdInfo, winnerAdInfo, reason);
    }
}
