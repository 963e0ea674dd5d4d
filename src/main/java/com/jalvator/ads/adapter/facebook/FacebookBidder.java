/*
 * Acts as the bidder for this network, answering token requests with the token BidderTokenProvider
 * builds for the given context.
 */
package com.jalvator.ads.adapter.facebook;

import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.ads.BidderTokenProvider;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.AdBidder;
import com.jalvator.ads.optActualAd.ad.BidRequestCallback;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class FacebookBidder extends AdBidder {

    private AtomicReference<String> token;
    private AtomicBoolean loading;

    public FacebookBidder() {
        token = new AtomicReference<>(null);
        loading = new AtomicBoolean(false);
    }

    @Override
    public String getBidToken(@NonNull Context context) {
        // Nothing is cached: every call asks the SDK again, so callers get whatever token it
        // produces for that context at that moment.
        return BidderTokenProvider.getBidderToken(context);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void requestBid(Context context, String adSite, OptAdInfoInner adInfo, BidRequestCallback callback) {
    }
}
