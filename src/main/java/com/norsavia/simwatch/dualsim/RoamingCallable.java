package com.norsavia.simwatch.dualsim;

import com.dorrarex.components.dualsim.SimAccessor;

import java.util.concurrent.Callable;

/**
 * Reads the slot's value through the accessor; readAllSlots turns an exception into null.
 */
final class RoamingCallable implements Callable<Boolean> {
    final SimAccessor accessor;
    final int slot;

    RoamingCallable(SimAccessor accessor, int slot) {
        this.accessor = accessor;
        this.slot = slot;
    }

    @Override
    public Boolean call() throws Exception {
        return accessor.isRoaming(slot);
    }
}
