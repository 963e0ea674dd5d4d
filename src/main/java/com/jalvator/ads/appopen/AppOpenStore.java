/*
 * Process-wide store of AppOpenCacheBean entries that AppOpenPlacement reads by placement and
 * writes back after showing. All storage behaviour comes from BaseStore; this class only adds a
 * lazily created, double-checked singleton.
 */
package com.jalvator.ads.appopen;

import com.jalvator.ads.adunit.BaseStore;
import com.jalvator.ads.cache.bean.AppOpenCacheBean;

public class AppOpenStore extends BaseStore<AppOpenCacheBean> {

    private static volatile AppOpenStore instance;

    private AppOpenStore() {

    }

    public static AppOpenStore getInstance() {
        if (instance == null) {
            synchronized (AppOpenStore.class) {
                if (instance == null) {
                    instance = new AppOpenStore();
                }
            }
        }
        return instance;
    }


}
