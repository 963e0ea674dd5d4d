/* Stand-in for the InMobi SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.standin.ads.PlaceholderAd;

import java.util.Collections;

/** A banner view: a filled load puts the placeholder "Ad" block inside it; a click on it is reported. */
public class InMobiBanner extends FrameLayout {
    public enum AnimationType { ANIMATION_OFF, ROTATE_HORIZONTAL_AXIS }

    private final long placementId;
    private BannerAdEventListener listener;
    private boolean fetched;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setAnimationType(AnimationType type) {
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /** A placement id of 0 or less has no ad to give. */
    private InMobiAdRequestStatus noFill() {
        return placementId > 0 ? null : new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "no fill");
    }

    public void load() {
        PlaceholderAd.post(() -> {
            if (listener == null) {
                return;
            }
            InMobiAdRequestStatus status = noFill();
            if (status != null) {
                listener.onAdLoadFailed(this, status);
                return;
            }
            removeAllViews();
            android.view.View ad = PlaceholderAd.bannerView(getContext());
            ad.setOnClickListener(v -> listener.onAdClicked(this, Collections.emptyMap()));
            addView(ad);
            listener.onAdLoadSucceeded(this, new AdMetaInfo(0, "placeholder"));
            listener.onAdDisplayed(this);
        });
    }

    public PreloadManager getPreloadManager() {
        return new PreloadManager() {
            @Override
            public void preload() {
                PlaceholderAd.post(() -> {
                    InMobiAdRequestStatus status = noFill();
                    fetched = status == null;
                    if (listener == null) {
                        return;
                    }
                    if (fetched) {
                        listener.onAdFetchSuccessful(InMobiBanner.this, new AdMetaInfo(0, "placeholder"));
                    } else {
                        listener.onAdFetchFailed(InMobiBanner.this, status);
                    }
                });
            }

            @Override
            public void load() {
                InMobiBanner.this.load();
            }
        };
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
