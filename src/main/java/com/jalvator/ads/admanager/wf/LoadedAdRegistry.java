package com.jalvator.ads.admanager.wf;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.HashSet;
import java.util.Set;

/**
 * Instances that hold a loaded ad not yet removed. Such an instance is not requested again.
 */
public class LoadedAdRegistry {
    private static final LoadedAdRegistry INSTANCE = new LoadedAdRegistry();
    private final Set<Long> loaded = new HashSet<>();

    public static LoadedAdRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void addAd(long instanceId) {
        loaded.add(instanceId);
    }

    public synchronized void removeAd(OptAdInfoInner ad) {
        loaded.remove(ad.getInstanceId());
    }

    public synchronized void removeAd(long instanceId) {
        loaded.remove(instanceId);
    }

    public synchronized boolean isLoaded(OptAdInfoInner ad) {
        return loaded.contains(ad.getInstanceId());
    }
}
