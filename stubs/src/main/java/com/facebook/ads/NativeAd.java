/* Stand-in for the Meta Audience Network SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.standin.ads.PlaceholderAd;

import java.util.List;

/** A placeholder native ad: advertiser "Ad", body and call to action, a placeholder as media. */
public class NativeAd extends NativeAdBase {
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    @Override
    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        PlaceholderAd.post(() -> {
            if (PlaceholderAd.canFill(placementId)) {
                loaded = true;
                listener.onAdLoaded(this);
                listener.onMediaDownloaded(this);
            } else {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public String getAdvertiserName() {
        return "Ad";
    }

    public String getAdBodyText() {
        return "Placeholder ad";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    /** Puts the placeholder into the media view, reports clicks and then the impression. */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
        if (!loaded) {
            return;
        }
        if (mediaView != null) {
            mediaView.removeAllViews();
            mediaView.addView(PlaceholderAd.bannerView(mediaView.getContext()));
        }
        if (clickableViews != null) {
            for (View clickable : clickableViews) {
                if (clickable != null) {
                    clickable.setOnClickListener(v -> listener.onAdClicked(this));
                }
            }
        }
        PlaceholderAd.post(() -> listener.onLoggingImpression(this));
    }

    @Override
    public void destroy() {
        loaded = false;
    }
}
