package com.jalvator.ads.mainthread.listener;

/**
 * Told when a banner refreshed itself with a new ad.
 */
public interface AdRefreshListener {
    void onAdRefresh(int platformId, String adId);
}
