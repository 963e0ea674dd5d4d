package com.norsavia.webfilter;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * What the block page is told of the blocked URL.
 */
@PublicAPI
public final class BlockPageUrlInfo {
    public String[] categories = new String[0];
}
