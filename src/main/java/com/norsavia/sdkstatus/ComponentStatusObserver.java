package com.norsavia.sdkstatus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Told when a component's state changes.
 */
@PublicAPI
public interface ComponentStatusObserver {
    void onStatusChanged();
}
