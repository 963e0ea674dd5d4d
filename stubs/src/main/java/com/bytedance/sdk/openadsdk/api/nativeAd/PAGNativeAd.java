/* Stand-in for the Pangle (PAG) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import com.standin.ads.PlaceholderAd;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PAGNativeAd {
    private final PAGNativeAdData data = new PAGNativeAdData(PlaceholderAd.appContext());

    public static void loadAd(String adUnitId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        PlaceholderAd.post(() -> {
            if (PlaceholderAd.canFill(adUnitId)) {
                listener.onAdLoaded(new PAGNativeAd());
            } else {
                listener.onError(20001, "no fill");
            }
        });
    }

    public PAGNativeAdData getNativeAdData() {
        return data;
    }

    /** The ad counts as shown once registered; a click on a clickable view is reported. */
    public void registerViewForInteraction(ViewGroup container, List<View> adViews, List<View> clickViews,
                                           View dislikeView, PAGNativeAdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked());
            }
        }
        PlaceholderAd.post(listener::onAdShowed);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return Collections.emptyMap();
    }

    public void win(Double price) {
    }

    public void loss(Double price, String reason, String bidder) {
    }
}
