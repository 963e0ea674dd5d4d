package com.norsavia.internal.cloudrequests;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import norsavia.core.Activatable;

/**
 * Which cloud statistics the product allows; a listener of a statistic is switched with it.
 */
@NotObfuscated
public final class CloudRequestsConfigurator {
    private static final CloudRequestsConfigurator INSTANCE = new CloudRequestsConfigurator();

    private final Set<CloudStatisticType> enabled = EnumSet.noneOf(CloudStatisticType.class);
    private final Map<CloudStatisticType, Activatable> listeners = new EnumMap<>(CloudStatisticType.class);

    private CloudRequestsConfigurator() {
    }

    public static CloudRequestsConfigurator getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isEnabled(CloudStatisticType type) {
        return enabled.contains(type);
    }

    public boolean isStatisticEnabled(CloudStatisticType type) {
        return isEnabled(type);
    }

    public synchronized void setListener(CloudStatisticType type, Activatable listener) {
        listeners.put(type, listener);
    }

    /** Allows or forbids a statistic; its listener follows. */
    public void setEnabled(CloudStatisticType type, boolean on) {
        Activatable listener;
        synchronized (this) {
            if (on) {
                enabled.add(type);
            } else {
                enabled.remove(type);
            }
            listener = listeners.get(type);
        }
        if (listener != null) {
            listener.setActive(on);
        }
    }
}
