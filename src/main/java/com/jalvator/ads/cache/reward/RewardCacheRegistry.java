/*
 * Single shared map from placement ID to AdLoader for the reward package, created lazily with
 * double-checked locking.
 */
package com.jalvator.ads.cache.reward;

import com.jalvator.ads.loader.AdLoader;

import java.util.HashMap;
import java.util.Map;

public class RewardCacheRegistry {
    private static volatile RewardCacheRegistry instance = null;

    private RewardCacheRegistry() {
    }

    public static RewardCacheRegistry getInstance() {
        if (instance == null) {
            synchronized (RewardCacheRegistry.class) {
                if (instance == null)
                    instance = new RewardCacheRegistry();
            }
        }
        return instance;
    }

    /**
     * A plain HashMap with no locking; getCaches returns this live map, not a copy.
     */
    Map<String, AdLoader> caches = new HashMap<>();

    public Map<String, AdLoader> getCaches() {
        return caches;
    }

}
