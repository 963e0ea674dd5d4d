package com.norsavia.simwatch;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Callbacks for SIM changes.
 */
@PublicAPI
public interface SimWatchCallback {
    /**
     * Called with SIM IMSIs.
     *
     * @param imsis        Array of SIM cards' IMSI.
     */
    void onImsisChanged(@NonNull String[] imsis);

    /**
     * Called when SIMs changed.
     * @param sims         pair with current SIMs
     * @param isInRoaming  flag
     */

    void onSimsChanged(Pair<SimInfo, SimInfo> sims, boolean isInRoaming);
}
