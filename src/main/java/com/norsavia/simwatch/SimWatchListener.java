package com.norsavia.simwatch;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * A set of callbacks for given implementation point.
 */
@PublicAPI
public interface SimWatchListener {
}
