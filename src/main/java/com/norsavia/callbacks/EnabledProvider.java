package com.norsavia.callbacks;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Public callback whose single method supplies an enable or disable decision.
 */
@PublicAPI
public interface EnabledProvider {
    /**
     * Returns true to enable, false to disable
     */
    boolean isEnabled();
}
