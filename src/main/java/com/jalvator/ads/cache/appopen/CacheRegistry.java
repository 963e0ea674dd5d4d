/*
 * Single shared map from placement ID to that placement's AdLoader, read and written directly by
 * CacheLoader and ConfigLoadCallback through package access.
 */
package com.jalvator.ads.cache.appopen;

import com.jalvator.ads.loader.AdLoader;

import java.util.HashMap;
import java.util.Map;

public class CacheRegistry {
    private static volatile CacheRegistry instance = null;

    private CacheRegistry() {
    }

    public static CacheRegistry getInstance() {
        if (instance == null) {
            synchronized (CacheRegistry.class) {
                if (instance == null)
                    instance = new CacheRegistry();
            }
        }
        return instance;
    }

    /**
     * A plain HashMap with no locking; getCaches hands out this live map, not a copy.
     */
    Map<String, AdLoader> caches = new HashMap<>();

    public Map<String, AdLoader> getCaches() {
        return caches;
    }

}
