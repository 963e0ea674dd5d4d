/*
 * Single shared map from placement ID to AdLoader for the interstitial package, created lazily by
 * getInstance with double-checked locking.
 */
package com.jalvator.ads.cache.interstitial;

import com.jalvator.ads.loader.AdLoader;

import java.util.HashMap;
import java.util.Map;

public class InterstitialCacheRegistry {
    private static volatile InterstitialCacheRegistry instance = null;

    private InterstitialCacheRegistry() {
    }

    public static InterstitialCacheRegistry getInstance() {
        if (instance == null) {
            synchronized (InterstitialCacheRegistry.class) {
                if (instance == null)
                    instance = new InterstitialCacheRegistry();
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
