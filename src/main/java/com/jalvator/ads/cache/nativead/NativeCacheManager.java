/*
 * Provides the one lazily created BaseCacheManager for this package, with Object as its entry
 * type.
 */
package com.jalvator.ads.cache.nativead;

import com.jalvator.ads.cache.BaseCacheManager;

public class NativeCacheManager extends BaseCacheManager<Object> {
    private static volatile NativeCacheManager instance = null;

    private NativeCacheManager() {
    }

    public static NativeCacheManager getInstance() {
        if (instance == null) {
            synchronized (NativeCacheManager.class) {
                // The second check under the lock keeps two racing threads from creating two
                // managers.
                if (instance == null)
                    instance = new NativeCacheManager();
            }
        }
        return instance;
    }
}
