package com.norsavia.simwatch.dualsim;

import com.dorrarex.components.dualsim.SimAccessor;

import java.util.concurrent.Callable;

/**
 * Reads the slot's value through the accessor; readAllSlots turns an exception into null.
 */
final class ImsiCallable implements Callable<String> {
    final SimAccessor accessor;
    final int slot;

    ImsiCallable(SimAccessor accessor, int slot) {
        this.accessor = accessor;
        this.slot = slot;
    }

    @Override
    public String call() throws Exception {
        return accessor.getImsi(slot);
    }
}
