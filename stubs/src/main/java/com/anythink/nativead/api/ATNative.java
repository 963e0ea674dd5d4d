/* Stand-in for the TopOn (AnyThink) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.AdError;
import com.standin.ads.PlaceholderAd;

public class ATNative {
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd nativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest() {
        PlaceholderAd.post(() -> {
            if (PlaceholderAd.canFill(placementId)) {
                nativeAd = new NativeAd(context);
                listener.onNativeAdLoaded();
            } else {
                listener.onNativeAdLoadFail(new AdError("4001", "no fill"));
            }
        });
    }

    /** The loaded ad, handed out once. */
    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
