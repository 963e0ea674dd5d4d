/* Stand-in for the InMobi SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.standin.ads.PlaceholderAd;

import java.util.Collections;

/**
 * An interstitial or rewarded ad. show() covers the app's resumed activity with the placeholder;
 * its close button unlocks the reward (the "video" was watched to the end) and dismisses it.
 */
public class InMobiInterstitial {
    private final long placementId;
    private InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
        PlaceholderAd.trackActivities(context);
    }

    public void setListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    private InMobiAdRequestStatus noFill() {
        return placementId > 0 ? null : new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "no fill");
    }

    public void load() {
        PlaceholderAd.post(() -> {
            InMobiAdRequestStatus status = noFill();
            ready = status == null;
            if (listener == null) {
                return;
            }
            if (ready) {
                listener.onAdLoadSucceeded(this, new AdMetaInfo(0, "placeholder"));
            } else {
                listener.onAdLoadFailed(this, status);
            }
        });
    }

    public PreloadManager getPreloadManager() {
        return new PreloadManager() {
            @Override
            public void preload() {
                PlaceholderAd.post(() -> {
                    InMobiAdRequestStatus status = noFill();
                    if (listener == null) {
                        return;
                    }
                    if (status == null) {
                        listener.onAdFetchSuccessful(InMobiInterstitial.this, new AdMetaInfo(0, "placeholder"));
                    } else {
                        listener.onAdFetchFailed(InMobiInterstitial.this, status);
                    }
                });
            }

            @Override
            public void load() {
                InMobiInterstitial.this.load();
            }
        };
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        Activity activity = PlaceholderAd.currentActivity();
        if (!ready || listener == null) {
            return;
        }
        ready = false;
        listener.onAdWillDisplay(this);
        boolean shown = PlaceholderAd.showFullScreen(activity,
                () -> listener.onAdDisplayed(this, new AdMetaInfo(0, "placeholder")),
                () -> listener.onAdClicked(this, Collections.emptyMap()),
                () -> {
                    listener.onRewardsUnlocked(this, Collections.emptyMap());
                    listener.onAdDismissed(this);
                });
        if (!shown) {
            listener.onAdDisplayFailed(this);
        }
    }
}
