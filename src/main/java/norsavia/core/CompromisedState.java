package norsavia.core;

import com.norsavia.antivirus.CompromiseCheck;

/**
 * Immutable answer fixed at construction.
 */
public final class CompromisedState implements CompromiseCheck {
    private final boolean compromised;

    public CompromisedState(boolean compromised) {
        this.compromised = compromised;
    }

    @Override
    public final boolean isCompromised() {
        return compromised;
    }
}
