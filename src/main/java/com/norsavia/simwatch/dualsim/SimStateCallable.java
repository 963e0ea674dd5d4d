package com.norsavia.simwatch.dualsim;

import com.dorrarex.components.dualsim.SimAccessor;

import java.util.concurrent.Callable;

/**
 * Reads the slot's value through the accessor; readAllSlots turns an exception into null.
 */
final class SimStateCallable implements Callable<Integer> {
    final SimAccessor accessor;
    final int slot;

    SimStateCallable(SimAccessor accessor, int slot) {
        this.accessor = accessor;
        this.slot = slot;
    }

    @Override
    public Integer call() throws Exception {
        return accessor.getSimState(slot);
    }
}
