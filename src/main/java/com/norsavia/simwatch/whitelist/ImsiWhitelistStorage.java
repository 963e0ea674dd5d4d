package com.norsavia.simwatch.whitelist;

import androidx.annotation.NonNull;

import com.norsavia.simwatch.dualsim.DualSimState.SimIdType;

import java.util.List;

/**
 * ImsiWhitelist reads both getters once when constructed and calls saveImsis only after a change,
 * passing a read-only view of its live list.
 */
public interface ImsiWhitelistStorage {
    /**
     * Returns the stored list of IMSIs used by the whitelist.
     */
    List<String> getImsis();

    /**
     * Returns the SIM id type the stored list was saved for.
     */
    SimIdType getSimIdType();

    /**
     * Saves the given list of IMSIs as a whitelist for the given SIM type.
     *
     * @param imsis Immutable list of IMSIs
     * @param simIdType SIM type for which the whitelist is used
     */
    void saveImsis(@NonNull List<String> imsis, SimIdType simIdType);
}
