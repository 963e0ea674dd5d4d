package com.jalvator.ads.bid;

import android.util.LongSparseArray;

/**
 * Bids received, by instance id; empty when none came back.
 */
public interface BidCallback {
    void onBidComplete(LongSparseArray<BidInfo> results);
}
