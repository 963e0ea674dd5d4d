package com.norsavia.updater;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * This interface receives and processes update events.
 */
@PublicAPI
public interface UpdateEventListener {
    /**
     * The method to handle update events.
     *
     * @param componentId - component identifier
     * @param status      - event status
     */
    boolean onUpdateEvent(int componentId, int status);
}
