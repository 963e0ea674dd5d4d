/* Stand-in for the Pangle (PAG) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;

import com.standin.ads.PlaceholderAd;

import java.util.Collections;
import java.util.Map;

public class PAGAppOpenAd {
    private PAGAppOpenAdInteractionListener listener;

    /** Loads a placeholder for the ad unit; an empty id gets no fill (code 20001). */
    public static void loadAd(String adUnitId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        PlaceholderAd.post(() -> {
            if (PlaceholderAd.canFill(adUnitId)) {
                listener.onAdLoaded(new PAGAppOpenAd());
            } else {
                listener.onError(20001, "no fill");
            }
        });
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        PlaceholderAd.showFullScreen(activity,
                () -> { if (listener != null) listener.onAdShowed(); },
                () -> { if (listener != null) listener.onAdClicked(); },
                () -> { if (listener != null) listener.onAdDismissed(); });
    }

    /** A placeholder is not a bid, so it carries no price. */
    public Map<String, Object> getMediaExtraInfo() {
        return Collections.emptyMap();
    }

    public void win(Double price) {
    }

    public void loss(Double price, String reason, String bidder) {
    }
}
