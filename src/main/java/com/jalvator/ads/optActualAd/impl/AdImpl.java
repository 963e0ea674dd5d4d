package com.jalvator.ads.optActualAd.impl;

import com.jalvator.ads.mainthread.init.AdInitCallback;
import com.jalvator.ads.optActualAd.ad.AdAdapterType;

/**
 * One ad network: its platform id, its SDK start and the factory class of its adapters.
 */
public interface AdImpl {
    int getPlatformId();

    void init(AdInitCallback callback);

    boolean isInitialized();

    Class<? extends AdAdapterType> getAdapterClass();
}
