/*
 * Provides the one lazily created BaseCacheManager for this package, with Object as its entry
 * type.
 */
package com.jalvator.ads.cache.reward;

import com.jalvator.ads.cache.BaseCacheManager;

public class RewardCacheManager extends BaseCacheManager<Object> {
    private static volatile RewardCacheManager instance = null;

    private RewardCacheManager() {
    }

    public static RewardCacheManager getInstance() {
        if (instance == null) {
            synchronized (RewardCacheManager.class) {
                // The second check under the lock keeps two racing threads from creating two
                // managers.
                if (instance == null)
                    instance = new RewardCacheManager();
            }
        }
        return instance;
    }
}
