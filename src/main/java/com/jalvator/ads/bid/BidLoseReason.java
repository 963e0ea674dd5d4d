package com.jalvator.ads.bid;

/**
 * Why a bid that was placed did not end in a shown ad.
 */
public enum BidLoseReason {
    LOST_TO_HIGHER_BIDDER,
    BID_WIN_NOT_SHOW,
    AD_LOAD_FAIL,
    TIMEOUT
}
