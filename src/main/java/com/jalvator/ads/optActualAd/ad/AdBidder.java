package com.jalvator.ads.optActualAd.ad;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalvator.ads.ad.data.OptAdInfoInner;

/**
 * A network's client side of bidding: the token a bid request carries, and a bid fetched
 * from the network itself.
 */
public abstract class AdBidder {
    public abstract String getBidToken(@NonNull Context context);

    public abstract void init(Context context);

    public abstract void requestBid(Context context, String adSite, OptAdInfoInner adInfo, BidRequestCallback callback);
}
