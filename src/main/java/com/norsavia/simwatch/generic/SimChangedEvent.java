package com.norsavia.simwatch.generic;

/**
 * Told to the registry of a safe-environment watch when the SIM changed.
 */
public final class SimChangedEvent {
}
