package com.norsavia.simwatch.generic;

import androidx.annotation.Nullable;

/**
 * SIM states as the SIM_STATE_CHANGED broadcast names them in its "ss" extra.
 */
public enum SimState {
    Unknown("UNKNOWN"),
    Absent("ABSENT"),
    NotReady("NOT_READY"),
    Locked("LOCKED"),
    Ready("READY"),
    Imsi("IMSI"),
    Loaded("LOADED");

    private final String key;

    SimState(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** A null or unknown key gives Unknown. */
    public static SimState fromKey(@Nullable String key) {
        for (SimState state : values()) {
            if (state.key.equals(key)) {
                return state;
            }
        }
        return Unknown;
    }
}
