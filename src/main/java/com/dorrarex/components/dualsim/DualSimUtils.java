package com.dorrarex.components.dualsim;

import android.content.Context;

/**
 * Entry point to the SIM accessor.
 */
public final class DualSimUtils {
    private DualSimUtils() {
    }

    public static SimAccessor getSimSource(Context context) {
        return new SimAccessorImpl(context);
    }
}
