package com.norsavia.simwatch.dualsim;

import com.dorrarex.components.dualsim.SimAccessor;

import java.util.concurrent.Callable;

/**
 * Second try for the slot's ICC-ID, for devices that answer an empty one at first; an empty answer gives null.
 */
final class FallbackIccIdCallable implements Callable<String> {
    final SimAccessor accessor;
    final int slot;

    FallbackIccIdCallable(SimAccessor accessor, int slot) {
        this.accessor = accessor;
        this.slot = slot;
    }

    @Override
    public String call() throws Exception {
        String iccId = accessor.getIccId(slot);
        return "".equals(iccId) ? null : iccId;
    }
}
