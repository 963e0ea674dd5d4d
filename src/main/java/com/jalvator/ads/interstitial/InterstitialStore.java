/*
 * Process-wide store of InterstitialCacheBean entries. InterstitialPlacement reads one per
 * placement in getAdInfo and show, and puts it back after showing. Storage logic lives in
 * BaseStore; this class adds only a lazy double-checked singleton.
 */
package com.jalvator.ads.interstitial;

import com.jalvator.ads.adunit.BaseStore;
import com.jalvator.ads.cache.bean.InterstitialCacheBean;

public class InterstitialStore extends BaseStore<InterstitialCacheBean> {

    private static volatile InterstitialStore instance;

    private InterstitialStore() {

    }

    public static InterstitialStore getInstance() {
        if (instance == null) {
            synchronized (InterstitialStore.class) {
                if (instance == null) {
                    instance = new InterstitialStore();
                }
            }
        }
        return instance;
    }


}
