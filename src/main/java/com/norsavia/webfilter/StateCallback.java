package com.norsavia.webfilter;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * A listener that wants the web filter's accessibility handling rather than its events.
 */
@PublicAPI
public interface StateCallback extends WebAccessListener {
}
