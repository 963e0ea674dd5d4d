/*
 * Provides the one lazily created BaseCacheManager instance for app-open MixBannerNativeCacheBean
 * entries, which CacheLoader uses to fetch and remove cached ads by placement.
 */
package com.jalvator.ads.cache.appopen;

import com.jalvator.ads.cache.BaseCacheManager;
import com.jalvator.ads.cache.bean.MixBannerNativeCacheBean;

public class AppOpenCacheManager extends BaseCacheManager<MixBannerNativeCacheBean> {
    private static volatile AppOpenCacheManager instance = null;

    private AppOpenCacheManager() {
    }

    public static AppOpenCacheManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenCacheManager.class) {
                // The second check under the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null)
                    instance = new AppOpenCacheManager();
            }
        }
        return instance;
    }
}
