/*
 * Loads an app-open ad by position id through the PAG SDK, keeps it, and shows it on an activity
 * while relaying show, click and dismiss events to the framework's notify methods.
 */
package com.jalvator.ads.adapter.pangle;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;

import java.util.Map;

/**
 * Keeps at most one loaded app-open ad. A later successful load replaces it, and destroy drops the
 * reference.
 */
public class PangleAppOpenAd extends AdsAppOpen<PAGAppOpenAd> {

    private PAGAppOpenAd appOpenAd = null;

    public PangleAppOpenAd(AdLoadListener mLoadListener) {
        super(mLoadListener);
    }

    @Override
    public void destroy() {
        appOpenAd = null;
    }

    @Override
    public void loadAd(int orientation, String posId, Map<String, Object> extraInfo) {
        PAGAppOpenRequest request = new PAGAppOpenRequest();
        // Gives the request a timeout of 30000 ms, that is 30 seconds.
        request.setTimeout(30000);
        PAGAppOpenAd.loadAd(posId, request, new PAGAppOpenAdLoadListener() {
            @Override
            public void onAdLoaded(PAGAppOpenAd ad) {
                appOpenAd = ad;
                notifyAdLoaded();
            }

            @Override
            public void onError(int code, String message) {
                // The banner, interstitial and native adapters pass the same framework-side
                // failure code, -1001, followed by the SDK's own code and message.
                notifyAdLoadFailed(-1001, code, message);
            }
        });
    }

    @Override
    public void loadBidAd(int orientation, String posId, BidInfo bidInfo) {

    }

    @Override
    public boolean showAd(@Nullable Activity activity) {
        // Needs both a loaded ad and an activity. If either is missing, nothing is shown and false
        // is returned.
        if (appOpenAd != null && activity != null) {
            // The listener is attached right before each show, and shown and impression are both
            // reported when the SDK calls onAdShowed.
            appOpenAd.setAdInteractionListener(new PAGAppOpenAdInteractionListener() {
                @Override
                public void onAdShowed() {
                    notifyAdShown();
                    notifyAdImpression();
                }

                @Override
                public void onAdClicked() {
                    notifyAdClicked();
                }

                @Override
                public void onAdDismissed() {
                    notifyAdClosed();
                }
            });
            appOpenAd.show(activity);
            // True means show was requested; the shown event arrives later through the listener.
            return true;
        }
        return false;
    }

    @Override
    public String getBidToken() {
        return null;
    }
}
