/* Stand-in for the Pangle (PAG) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.bytedance.sdk.openadsdk.api.reward;

import com.standin.ads.PlaceholderAd;

import java.util.Collections;
import java.util.Map;

public class PAGRewardedAd {

    public static void loadAd(String adUnitId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        PlaceholderAd.post(() -> {
            if (PlaceholderAd.canFill(adUnitId)) {
                listener.onAdLoaded(new PAGRewardedAd());
            } else {
                listener.onError(20001, "no fill");
            }
        });
    }

    public Map<String, Object> getMediaExtraInfo() {
        return Collections.emptyMap();
    }

    public void win(Double price) {
    }

    public void loss(Double price, String reason, String bidder) {
    }
}
