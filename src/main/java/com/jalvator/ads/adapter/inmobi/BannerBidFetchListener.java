/*
 * Turns an InMobi banner bid fetch into a bid result. Success reports a BidInfo to the callback,
 * failure reports the SDK status message, and a null callback makes both outcomes silent.
 */
package com.jalvator.ads.adapter.inmobi;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.ad.BidRequestCallback;

class BannerBidFetchListener extends BannerAdEventListener {
    final InMobiBanner banner;
    final BidRequestCallback callback;

    BannerBidFetchListener(InMobiBidder bidder, InMobiBanner banner, BidRequestCallback callback) {
        this.banner = banner;
        this.callback = callback;
    }

    @Override
    public void onAdFetchSuccessful(@NonNull Object val, @NonNull AdMetaInfo info) {
        InMobiBanner inMobiBanner = (InMobiBanner) val;
        double bid = info.getBid();
        // The price comes straight from the fetch metadata and is labelled USD. The no-op result
        // listener means win or loss notices change nothing here.
        BidInfo bidInfo = new BidInfo(bid, "USD", "", new BannerBidNoOpCallback(this));
        // Stores the banner given at construction, not the callback argument, under bidAd, the key
        // InMobiBannerAd.loadBidAd looks up.
        bidInfo.putExtra("bidAd", banner);
        if(callback!=null){
            callback.onBidSuccess(bidInfo);
        }
    }

    @Override
    public void onAdFetchFailed(@NonNull InMobiBanner val, @NonNull InMobiAdRequestStatus status) {
        if(callback!=null){
            callback.onBidFailed(status.getMessage());
        }
    }

}
