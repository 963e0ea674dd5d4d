/*
 * Holds one AdLoader per app-open placement string in a process-wide singleton, created lazily
 * with volatile double-checked locking. AppOpenLoadCallback fills the map and AppOpenPlacement
 * reads it.
 */
package com.jalvator.ads.appopen;

import com.jalvator.ads.loader.AdLoader;

import java.util.HashMap;
import java.util.Map;

public class AppOpenLoaderCache {

    private static volatile AppOpenLoaderCache instance;

    private AppOpenLoaderCache() {

    }

    public static AppOpenLoaderCache getInstance() {
        if (instance == null) {
            synchronized (AppOpenLoaderCache.class) {
                if (instance == null) {
                    instance = new AppOpenLoaderCache();
                }
            }
        }
        return instance;
    }

    /**
     * Classes in this package use this field directly, and getLoaders hands out the same live map,
     * not a copy.
     */
    Map<String, AdLoader> loaders = new HashMap<>();


    public Map<String, AdLoader> getLoaders() {
        return loaders;
    }


}
