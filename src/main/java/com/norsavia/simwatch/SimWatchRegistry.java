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

    /**
     * Told when the watched SIM changed.
     * @param event the change
     */
    void onEvent(com.norsavia.simwatch.generic.SimChangedEvent event);
}
