/*
 * Provides the one lazily created BaseCacheManager for this package, with Object as its entry
 * type.
 */
package com.jalvator.ads.cache.interstitial;

import com.jalvator.ads.cache.BaseCacheManager;

public class InterstitialCacheManager extends BaseCacheManager<Object> {
    private static volatile InterstitialCacheManager instance = null;

    private InterstitialCacheManager() {
    }

    public static InterstitialCacheManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialCacheManager.class) {
                // The second check under the lock keeps two racing threads from creating two
                // managers.
                if (instance == null)
                    instance = new InterstitialCacheManager();
            }
        }
        return instance;
    }
}
