package com.norsavia.webfilter;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * A filtered web request as the web access listener sees it.
 */
@PublicAPI
public interface WebAccessRequest extends EventCallback {
}
