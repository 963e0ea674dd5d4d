package com.jalvator.ads.mainthread.callback;

/**
 * A state listener that also hears when the ad is prepared to show.
 */
public interface AdLoadStateListener extends AdStateListener {
    void onAdPrepared(int platformId, String adId);
}
