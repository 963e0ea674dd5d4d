package com.norsavia.simwatch;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Basic registry abstraction allowing listener registration.
 */
@PublicAPI
public interface SimWatchRegistry {
    /**
     * Registers the given listener.
     * @param l listener to add
     */
    void register(SimWatchListener l);
}
