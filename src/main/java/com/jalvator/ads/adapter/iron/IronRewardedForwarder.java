/*
 * Routes the single SDK-wide demand-only rewarded video listener to the per-instance listeners in
 * IronAdPlatform.rewardedListeners, keyed by the id the SDK passes. Each callback finds the
 * listener for that id and calls the matching method with the same arguments. Ids that have no
 * listener, or whose listener was removed by IronRewardedAd.destroy, are ignored.
 */
package com.jalvator.ads.adapter.iron;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Objects;

/**
 * Passes the SDK-wide rewarded video callbacks on to the listener registered for the instance id.
 */
class IronRewardedForwarder implements ISDemandOnlyRewardedVideoListener{

    /**
     * The map is read on every event, never cached, so registrations made after init are seen.
     */
    final IronAdPlatform platform;
    IronRewardedForwarder(IronAdPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String adId) {
        // A key mapped to null counts as absent, and requireNonNull repeats that check on a second
        // lookup.
        if (platform.rewardedListeners.containsKey(adId) && platform.rewardedListeners.get(adId) != null) {
            Objects.requireNonNull(platform.rewardedListeners.get(adId)).onRewardedVideoAdLoadSuccess(adId);
        }
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String adId, IronSourceError error) {
        if (platform.rewardedListeners.containsKey(adId) && platform.rewardedListeners.get(adId) != null) {
            Objects.requireNonNull(platform.rewardedListeners.get(adId)).onRewardedVideoAdLoadFailed(adId, error);
        }
    }

    @Override
    public void onRewardedVideoAdOpened(String adId) {
        if (platform.rewardedListeners.containsKey(adId) && platform.rewardedListeners.get(adId) != null) {
            Objects.requireNonNull(platform.rewardedListeners.get(adId)).onRewardedVideoAdOpened(adId);
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(String adId, IronSourceError error) {
        if (platform.rewardedListeners.containsKey(adId) && platform.rewardedListeners.get(adId) != null) {
            Objects.requireNonNull(platform.rewardedListeners.get(adId)).onRewardedVideoAdShowFailed(adId, error);
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(String adId) {
        if (platform.rewardedListeners.containsKey(adId) && platform.rewardedListeners.get(adId) != null) {
            // Rewards reach only a listener that is still registered, so an object destroyed
            // before the SDK reports the reward never receives it.
            Objects.requireNonNull(platform.rewardedListeners.get(adId)).onRewardedVideoAdRewarded(adId);
        }
    }

    @Override
    public void onRewardedVideoAdClicked(String adId) {
        if (platform.rewardedListeners.containsKey(adId) && platform.rewardedListeners.get(adId) != null) {
            Objects.requireNonNull(platform.rewardedListeners.get(adId)).onRewardedVideoAdClicked(adId);
        }
    }

    @Override
    public void onRewardedVideoAdClosed(String adId) {
        if (platform.rewardedListeners.containsKey(adId) && platform.rewardedListeners.get(adId) != null) {
            // A close that arrives after destroy is dropped here, which is why
            // IronRewardedAd.destroy clears the loaded mark itself.
            Objects.requireNonNull(platform.rewardedListeners.get(adId)).onRewardedVideoAdClosed(adId);
        }
    }
}
