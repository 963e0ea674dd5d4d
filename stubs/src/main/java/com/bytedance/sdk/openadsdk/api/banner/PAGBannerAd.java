/* Stand-in for the Pangle (PAG) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.view.View;

import com.standin.ads.PlaceholderAd;

import java.util.Collections;
import java.util.Map;

public class PAGBannerAd {
    private final Context context;
    private PAGBannerAdInteractionListener listener;
    private View bannerView;

    private PAGBannerAd(Context context) {
        this.context = context;
    }

    /** The stand-in needs a context for its view; it takes the running application's. */
    public static void loadAd(String adUnitId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        PlaceholderAd.post(() -> {
            if (PlaceholderAd.canFill(adUnitId)) {
                listener.onAdLoaded(new PAGBannerAd(PlaceholderAd.appContext()));
            } else {
                listener.onError(20001, "no fill");
            }
        });
    }

    public View getBannerView() {
        if (bannerView == null) {
            bannerView = PlaceholderAd.bannerView(context);
            bannerView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
        }
        return bannerView;
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return Collections.emptyMap();
    }

    public void win(Double price) {
    }

    public void loss(Double price, String reason, String bidder) {
    }

    public void destroy() {
        bannerView = null;
    }
}
