package com.jalvator.ads.adapter.inmobi;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.AdBidder;
import com.jalvator.ads.optActualAd.ad.BidRequestCallback;

/**
 * InMobi's client-side bid: the banner or interstitial of the instance is fetched (preloaded)
 * and its bid handed to the callback with the fetched ad under "bidAd", which the adapters' bid
 * loads then fill. InMobi supplies no bid token.
 */
public class InMobiBidder extends AdBidder {
    @Override
    public String getBidToken(@NonNull Context context) {
        return null;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void requestBid(Context context, String adSite, OptAdInfoInner adInfo, BidRequestCallback callback) {
        long placementId = AdUtil.parseLongOrZero(adInfo.getAdId());
        // Ad type 1 is a banner; interstitial and rewarded slots bid with an interstitial.
        if (adInfo.getAdType() == 1) {
            InMobiBanner banner = new InMobiBanner(context, placementId);
            banner.setListener(new BannerBidFetchListener(this, banner, callback));
            banner.getPreloadManager().preload();
        } else {
            InMobiInterstitial interstitial = new InMobiInterstitial(context, placementId, null);
            interstitial.setListener(new InterstitialBidFetchListener(this, interstitial, callback));
            interstitial.getPreloadManager().preload();
        }
    }
}
