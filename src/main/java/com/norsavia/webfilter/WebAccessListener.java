package com.norsavia.webfilter;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Told of each filtered web request.
 */
@PublicAPI
public interface WebAccessListener {
    void onWebAccess(WebAccessRequest request);
}
