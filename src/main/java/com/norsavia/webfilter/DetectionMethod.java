package com.norsavia.webfilter;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * How a URL was found to be filtered.
 */
@PublicAPI
public enum DetectionMethod {
    Category,
    Reputation,
    Exclusion
}
