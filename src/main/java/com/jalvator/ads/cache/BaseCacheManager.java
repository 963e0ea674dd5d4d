package com.jalvator.ads.cache;

import com.jalvator.ads.cache.bean.CacheBean;
import com.jalvator.ads.optAdApi.e.AdPrepareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loaded ads kept per placement, best value first. A screen that found none waits as a prepare
 * listener and is told when one arrives.
 */
public class BaseCacheManager<T> {
    private final Map<String, List<T>> caches = new HashMap<>();
    private final Map<String, List<AdPrepareListener>> prepareListeners = new HashMap<>();

    private static double ecpmOf(Object bean) {
        return bean instanceof CacheBean ? ((CacheBean<?>) bean).getEcpm() : 0;
    }

    private static String placementOf(Object bean) {
        return bean instanceof CacheBean ? ((CacheBean<?>) bean).getPlacementId() : null;
    }

    /** The loaded ad of highest value for the placement, left in the cache. */
    public synchronized T getCache(String placementId) {
        List<T> list = caches.get(placementId);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public synchronized int getCacheCount(String placementId) {
        List<T> list = caches.get(placementId);
        return list == null ? 0 : list.size();
    }

    public void addCache(T bean) {
        String placementId = placementOf(bean);
        List<AdPrepareListener> waiting;
        synchronized (this) {
            List<T> list = caches.get(placementId);
            if (list == null) {
                list = new ArrayList<>();
                caches.put(placementId, list);
            }
            int index = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (ecpmOf(bean) > ecpmOf(list.get(i))) {
                    index = i;
                    break;
                }
            }
            list.add(index, bean);
            waiting = prepareListeners.remove(placementId);
        }
        if (waiting != null) {
            for (AdPrepareListener listener : waiting) {
                listener.onPrepared();
            }
        }
    }

    public synchronized void removeCache(T bean) {
        List<T> list = caches.get(placementOf(bean));
        if (list != null) {
            list.remove(bean);
        }
    }

    public synchronized void addPrepareListener(String placementId, AdPrepareListener listener) {
        List<AdPrepareListener> list = prepareListeners.get(placementId);
        if (list == null) {
            list = new ArrayList<>();
            prepareListeners.put(placementId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }
}
