/*
 * Single-method callback; SdkService asks it whether a refused service start may be retried.
 */
package com.norsavia;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.dorrarex.components.utils.annotations.WhoCallsPublicAPI;

@PublicAPI
@WhoCallsPublicAPI
public interface AvailabilityCheck {
    boolean isAvailable();
}
