/*
 * Single shared map from placement ID to AdLoader for the native package, created lazily with
 * double-checked locking.
 */
package com.jalvator.ads.cache.nativead;

import com.jalvator.ads.loader.AdLoader;

import java.util.HashMap;
import java.util.Map;

public class NativeCacheRegistry {
    private static volatile NativeCacheRegistry instance = null;

    private NativeCacheRegistry() {
    }

    public static NativeCacheRegistry getInstance() {
        if (instance == null) {
            synchronized (NativeCacheRegistry.class) {
                if (instance == null)
                    instance = new NativeCacheRegistry();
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
