/* Stand-in for the InMobi SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.inmobi.ads;

import android.content.Context;
import android.view.View;

import com.inmobi.ads.listeners.NativeAdEventListener;
import com.standin.ads.PlaceholderAd;

/** A native ad: its title, call to action and the placeholder "Ad" block as its main view. */
public class InMobiNative {
    private final long placementId;
    private NativeAdEventListener listener;
    private boolean loaded;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        PlaceholderAd.post(() -> {
            loaded = placementId > 0;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoadSucceeded(this, new AdMetaInfo(0, "placeholder"));
            } else {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "no fill"));
            }
        });
    }

    public boolean isReady() {
        return loaded;
    }

    public String getAdTitle() {
        return "Ad";
    }

    public String getAdCtaText() {
        return "Open";
    }

    /** The ad's main view; showing it counts the impression. */
    public View getPrimaryViewOfWidth(Context context) {
        if (listener != null) {
            NativeAdEventListener l = listener;
            PlaceholderAd.post(() -> l.onAdImpression(this));
        }
        return PlaceholderAd.bannerView(context);
    }

    public void reportAdClickAndOpenLandingPage() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
