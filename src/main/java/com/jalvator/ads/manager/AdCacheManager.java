/*
 * Keeps the SDK config and, on the first init call only, initialises the adapter registered for
 * each key of the config's ad implementation map; getAdImpl later looks implementations up by key.
 */
package com.jalvator.ads.manager;

import android.app.Application;

import com.jalvator.ads.optAdApi.config.AdSdkConfig;
import com.jalvator.ads.optActualAd.ad.AdAdapterType;
import com.jalvator.ads.optActualAd.ad.AdapterRegistry;
import com.jalvator.ads.optActualAd.impl.AdImpl;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdCacheManager {
    private static AdCacheManager instance;
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private AdSdkConfig config;
    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    private AdCacheManager() {
        new AtomicBoolean(false);
    }

    /**
     * The config is replaced on every call, but the adapters are initialised once, because only
     * the first caller wins the compare-and-set inside the lock. Keys with no registered adapter
     * are skipped.
     */
    public void init(Application application, AdSdkConfig config) {
        this.config = config;
        synchronized (initialized) {
            if (initialized.compareAndSet(false, true)) {
                for (int i = 0; i < config.getAdImpls().size(); i++) {
                    int key = config.getAdImpls().keyAt(i);
                    AdAdapterType adapterType = AdapterRegistry.getAdapter(key);
                    if (adapterType != null) {
                        adapterType.init(application);
                    }
                }
            }
        }
    }

    /**
     * Requires init to have run first; until then config is null.
     */
    public AdImpl getAdImpl(int key) {
        return (AdImpl) config.getAdImpls().get(key);
    }
}
