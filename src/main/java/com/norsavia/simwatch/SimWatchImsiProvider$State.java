package com.norsavia.simwatch;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * Stages of SIM readiness, from awaiting the PIN to ready.
 */
@NotObfuscated
public enum SimWatchImsiProvider$State {
    /**
     * Waiting for the SIM PIN.
     */
    WaitingPin,
    /**
     * Waiting for the SIM to become ready.
     */
    WaitingReady,
    /**
     * SIM is ready.
     */
    Ready
}
