/*
 * Loads a Pangle rewarded ad for a placement and reports success or failure through the notify
 * methods of BaseRewardVideoAdapter. When the ad loads, the price in its media extra info decides
 * whether it is a bidding unit. A positive price becomes the adapter's ecpm. It also becomes a
 * BidInfo with a PangleBidCallback, attached to the ad info passed under "arg_ad_data_info", so
 * the later auction result reaches the ad.
 */
package com.jalvator.ads.adapter.pangle;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.BaseRewardVideoAdapter;

import java.util.Map;

/**
 * @ClassName PangleRewardedAdapter
 */
public class PangleRewardedAdapter extends BaseRewardVideoAdapter<PAGRewardedAd> {

    /**
     * Holds the last loaded ad; destroy clears it.
     */
    private PAGRewardedAd rewardedAd;

    public PangleRewardedAdapter(AdLoadListener adLoadListener) {
        super(adLoadListener);
    }

    @Override
    public void destroy() {
        if(rewardedAd != null){
            rewardedAd = null;
        }
    }

    @Override
    public void loadAd(String placementId, final Map<String, Object> extraInfo) {
        OptAdInfoInner adInfo = null;
        try {
            // A null map throws a NullPointerException and a value of another type throws a
            // ClassCastException; both are caught and leave adInfo null. A missing key also gives
            // null.
            adInfo = (OptAdInfoInner)extraInfo.get("arg_ad_data_info");
        } catch (Exception e) {
        }
        final OptAdInfoInner adData = adInfo;

        PAGRewardedRequest request = new PAGRewardedRequest();
        PAGRewardedAd.loadAd(placementId, request, new PAGRewardedAdLoadListener() {
            @Override
            public void onAdLoaded(PAGRewardedAd pagRewardedAd) {
                // The price is applied before notifyAdLoaded so the ecpm is already set when load
                // listeners run.
                applyBidPrice(pagRewardedAd, adData);
                rewardedAd = pagRewardedAd;
                notifyAdLoaded();
            }
            @Override
            public void onError(int code, String message) {
                // The SDK's own code goes in the second argument, under the adapter's fixed -1001.
                notifyAdLoadFailed(-1001, code, message);
            }
        });
    }

    // a price in the media extra info marks a bidding ad unit
    private void applyBidPrice(PAGRewardedAd ad, OptAdInfoInner adInfo) {
        if (ad != null && ad.getMediaExtraInfo() != null) {
            // The price stays 0 when the entry is missing (null, then 0.0) or is not a Double (the
            // ClassCastException is caught).
            Double price = 0.0;
            try {
                price = (Double) ad.getMediaExtraInfo().get("price");
            } catch (Exception e) {
            }
            double ecpm = price != null ? price : 0.0;
            // Prices below 1e-10, including 0 and negatives, count as non-bidding and are only
            // logged. For example, a price of 0.35 gives setEcpm(0.35) and BidInfo(0.35, "USD",
            // ...).
            if (ecpm < 1e-10) {
                AdLog.e("Pangle \u6fc0\u52b1 \u975eBidding\u5e7f\u544a\u5355\u5143 ===========================");
            } else {
                setEcpm(ecpm);
                if (adInfo != null) {
                    adInfo.setBidInfo(new BidInfo(ecpm, "USD", "", new PangleBidCallback(this, ad)));
                }
            }
        } else {
            AdLog.e("Pangle \u6fc0\u52b1 \u975eBidding\u5e7f\u544a\u5355\u5143 ===========================");
        }
    }

    @Override
    public void loadBidAd(String adUnitId, BidInfo bidInfo) {
        // bidInfo is ignored and a null map is passed. The lookup in loadAd then fails inside its
        // try, so the ecpm is still set but no BidInfo is attached.
        loadAd(adUnitId, null);
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }
}
