package com.norsavia.simwatch.whitelist;

import androidx.annotation.Nullable;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Represents a collection of IMSIs.
 */
@PublicAPI
public interface ImsiCollection extends Iterable<String> {
    /**
     * @return true if contains the given IMSI.
     */
    boolean contains(@Nullable String imsi);
}
