package com.norsavia.events;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * EventMarker is used as a marker interface
 */
@PublicAPI
public interface EventMarker {
}
