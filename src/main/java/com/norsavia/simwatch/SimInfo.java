package com.norsavia.simwatch;

import androidx.annotation.Nullable;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * SIM data object.
 */
@PublicAPI
public interface SimInfo {
    /**
     * IMSI accessor.
     *
     * @return IMSI or null
     * @deprecated use {@link #getSimId()}
     */
    @Deprecated
    @Nullable
    String getSimImsi();

    /**
     * Current SIM state.
     *
     * @return current SIM state.
     */
    int getSimState();

    /**
     * Provides a SIM identifier. This value may equal the IMSI on older systems, the ICC-ID or
     * the sub-id on newer.
     * @return null or string
     */
    @Nullable String getSimId();
}
