package com.jalvator.ads.bid;

import android.util.LongSparseArray;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.bid.bean.BidResponse;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.net.AdApiClient;
import com.jalvator.ads.optActualAd.ad.AdAdapterType;
import com.jalvator.ads.optActualAd.ad.AdapterRegistry;
import com.jalvator.ads.optBean.net.AdBidReq;
import com.jalvator.ads.optLib.net.ApiClient;
import com.jalvator.ads.optLib.net.ApiException;
import com.jalvator.ads.optLib.net.ResponseCallback;

import java.util.List;

/**
 * Asks the ad server for the bids of a placement's bidding instances (bid type not 0), each with
 * its network's bid token. Without bidding instances, or when the request fails, the callback
 * gets no bids.
 */
public class BidManager {

    public static void requestBids(String placementId, List<OptAdInfoInner> ads, final BidCallback callback) {
        AdBidReq req = new AdBidReq(placementId);
        for (OptAdInfoInner ad : ads) {
            if (ad.getBidType() == 0) {
                continue;
            }
            AdAdapterType adapter = AdapterRegistry.getAdapter(ad.getPlatformId());
            String token = adapter == null ? null : adapter.getBidToken(ad.getAdId(), ad, ad.getWeightEcpm());
            if (token == null && adapter != null && adapter.getBidder() != null) {
                token = adapter.getBidder().getBidToken(SdkConfig.getInstance().getContext());
            }
            req.addInstance(ad.getInstanceId(), ad.getPlatformId(), token);
        }
        if (req.getInstances().isEmpty()) {
            callback.onBidComplete(new LongSparseArray<BidInfo>());
            return;
        }
        ApiClient.subscribe(AdApiClient.getInstance().getApi().requestBid(req), null, new ResponseCallback<BidResponse>() {
            @Override
            public void onSuccess(BidResponse response) {
                LongSparseArray<BidInfo> results = new LongSparseArray<>();
                if (response != null && response.getBids() != null) {
                    for (BidResponse.Bid bid : response.getBids()) {
                        BidInfo bidInfo = new BidInfo(bid.getPrice(), bid.getCurrency(), "", null);
                        bidInfo.setBidId(bid.getBidId());
                        results.put(bid.getInstanceId(), bidInfo);
                    }
                }
                callback.onBidComplete(results);
            }

            @Override
            public void onError(ApiException exception) {
                callback.onBidComplete(new LongSparseArray<BidInfo>());
            }
        });
    }
}
