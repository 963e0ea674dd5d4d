/*
 * Keeps one adapter factory per platform id. Each factory is created on first request, by
 * reflection, from the class named by AdCacheManager's AdImpl, and then reused by every ad wrapper
 * for that platform.
 */
package com.jalvator.ads.optActualAd.ad;

import android.util.SparseArray;

import com.jalvator.ads.manager.AdCacheManager;
import com.jalvator.ads.optActualAd.impl.AdImpl;

public class AdapterRegistry {
    // 按平台 ID 缓存已创建的适配器实例
    private static final SparseArray<AdAdapterType> adCache = new SparseArray<AdAdapterType>();

    public static AdAdapterType getAdapter(int platformId) {
        // The lock makes check, create and put one step, so concurrent callers for the same
        // platform get the same instance.
        synchronized (adCache) {
            AdAdapterType adapterFactory = adCache.get(platformId);
            if (adapterFactory == null) {
                AdImpl adImpl = AdCacheManager.getInstance().getAdImpl(platformId);
                if (adImpl != null) {
                    Class clz = adImpl.getAdapterClass();
                    if (clz != null) {
                        try {
                            // Creation needs an accessible no-arg constructor. A failed creation
                            // is not cached, so this call returns null and the next call tries
                            // again.
                            adapterFactory = (AdAdapterType) clz.newInstance();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (adapterFactory != null) {
                    adCache.put(platformId, adapterFactory);
                }
            }
            return adapterFactory;
        }
    }
}
