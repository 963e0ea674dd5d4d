/*
 * Routes the single SDK-wide demand-only interstitial listener to the per-instance listeners kept
 * in IronAdPlatform.interstitialListeners. Each callback looks up the instance id and calls the
 * same method, with the same arguments, on the listener registered for it. Events for ids with no
 * listener, or arriving after removeInterstitialListener, are dropped without error.
 */
package com.jalvator.ads.adapter.iron;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import java.util.Objects;

/**
 * Passes the SDK-wide interstitial callbacks on to the listener registered for the instance id.
 */
class IronInterstitialForwarder implements ISDemandOnlyInterstitialListener{

    /**
     * The platform's map is read on every event and never copied, so listeners added or removed
     * after init take effect at once.
     */
    final IronAdPlatform platform;
    IronInterstitialForwarder(IronAdPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
        // A key that is present but mapped to null is treated like a missing key. The entry is
        // looked up three times: containsKey, the null check, then the get inside requireNonNull.
        if (platform.interstitialListeners.containsKey(instanceId) && platform.interstitialListeners.get(instanceId) != null) {
            Objects.requireNonNull(platform.interstitialListeners.get(instanceId)).onInterstitialAdLoadFailed(instanceId, error);
        }
    }

    @Override
    public void onInterstitialAdReady(String instanceId) {
        if (platform.interstitialListeners.containsKey(instanceId) && platform.interstitialListeners.get(instanceId) != null) {
            Objects.requireNonNull(platform.interstitialListeners.get(instanceId)).onInterstitialAdReady(instanceId);
        }
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        if (platform.interstitialListeners.containsKey(instanceId) && platform.interstitialListeners.get(instanceId) != null) {
            Objects.requireNonNull(platform.interstitialListeners.get(instanceId)).onInterstitialAdOpened(instanceId);
        }
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
        if (platform.interstitialListeners.containsKey(instanceId) && platform.interstitialListeners.get(instanceId) != null) {
            // The error is passed on as received, including null, and the interstitial handler
            // skips its notification in that case.
            Objects.requireNonNull(platform.interstitialListeners.get(instanceId)).onInterstitialAdShowFailed(instanceId, error);
        }
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        if (platform.interstitialListeners.containsKey(instanceId) && platform.interstitialListeners.get(instanceId) != null) {
            Objects.requireNonNull(platform.interstitialListeners.get(instanceId)).onInterstitialAdClicked(instanceId);
        }
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        if (platform.interstitialListeners.containsKey(instanceId) && platform.interstitialListeners.get(instanceId) != null) {
            // Once IronInterstitialAd.destroy has removed the listener, a late close is dropped
            // here and never reaches the handler that would clear the mark, so destroy clears the
            // mark itself.
            Objects.requireNonNull(platform.interstitialListeners.get(instanceId)).onInterstitialAdClosed(instanceId);
        }
    }
}
