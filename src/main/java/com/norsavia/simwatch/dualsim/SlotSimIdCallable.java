package com.norsavia.simwatch.dualsim;

import com.dorrarex.components.dualsim.SimAccessor;

import java.util.concurrent.Callable;

/**
 * Supplies the slot's id, which readAllSlots stores as subId. callSafely turns an exception thrown
 * here into null.
 */
final class SlotSimIdCallable implements Callable<String> {
    final SimAccessor slotProvider;
    final int slot;

    SlotSimIdCallable(SimAccessor slotProvider, int slot) {
        this.slotProvider = slotProvider;
        this.slot = slot;
    }

    @Override
    public String call() throws Exception {
        return readSlot();
    }

    public String readSlot() {
        return slotProvider.getSubscriptionId(slot);
    }
}
