package com.jalvator.ads.adunit;

import com.jalvator.ads.cache.bean.CacheBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The loaded ad of each placement, ready to be shown.
 */
public class BaseStore<T> {
    private final Map<String, T> beans = new HashMap<>();

    private static String placementOf(Object bean) {
        return bean instanceof CacheBean ? ((CacheBean<?>) bean).getPlacementId() : null;
    }

    public synchronized T get(String placementId) {
        return beans.get(placementId);
    }

    public synchronized void put(T bean) {
        if (bean != null) {
            beans.put(placementOf(bean), bean);
        }
    }

    public synchronized void remove(T bean) {
        String placementId = placementOf(bean);
        if (bean != null && beans.get(placementId) == bean) {
            beans.remove(placementId);
        }
    }
}
