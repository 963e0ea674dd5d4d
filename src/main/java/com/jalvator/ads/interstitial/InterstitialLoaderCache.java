/*
 * Process-wide singleton holding one AdLoader per interstitial placement, created lazily with
 * volatile double-checked locking. InterstitialLoadCallback adds entries, and
 * InterstitialPlacement reads them in isReady and removes them in release.
 */
package com.jalvator.ads.interstitial;

import com.jalvator.ads.loader.AdLoader;

import java.util.HashMap;
import java.util.Map;

public class InterstitialLoaderCache {

    private static volatile InterstitialLoaderCache instance;

    private InterstitialLoaderCache() {

    }

    public static InterstitialLoaderCache getInstance() {
        if (instance == null) {
            synchronized (InterstitialLoaderCache.class) {
                if (instance == null) {
                    instance = new InterstitialLoaderCache();
                }
            }
        }
        return instance;
    }

    /**
     * Classes in this package access this field directly, and getLoaders returns this same map,
     * not a copy.
     */
    Map<String, AdLoader> loaders = new HashMap<>();


    public Map<String, AdLoader> getLoaders() {
        return loaders;
    }


}
