/*
 * Lazily created singleton that maps placement strings to AdLoader instances. It uses volatile
 * double-checked locking so that only one instance is ever published.
 */
package com.jalvator.ads.generic;

import com.jalvator.ads.loader.AdLoader;

import java.util.HashMap;
import java.util.Map;

public class GenericLoaderCache {

    private static volatile GenericLoaderCache instance;

    private GenericLoaderCache() {

    }

    public static GenericLoaderCache getInstance() {
        if (instance == null) {
            synchronized (GenericLoaderCache.class) {
                if (instance == null) {
                    instance = new GenericLoaderCache();
                }
            }
        }
        return instance;
    }
    /**
     * Same-package code may use this field directly, and getLoaders returns the live map itself,
     * so changes made through either path are seen by both.
     */
    Map<String, AdLoader> loaders = new HashMap<>();

    public Map<String, AdLoader> getLoaders() {
        return loaders;
    }

}
