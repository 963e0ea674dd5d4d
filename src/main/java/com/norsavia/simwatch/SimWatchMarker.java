package com.norsavia.simwatch;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Declares no members, so any class can implement it freely.
 */
@PublicAPI
public interface SimWatchMarker {
}
