package com.dorrarex.components.dualsim;

/**
 * The slot index is outside the device's slots.
 */
public class InvalidSlotIdException extends SimAccessorException {
    public InvalidSlotIdException(int simSlotId) {
        super("Invalid SIM slot id: " + simSlotId);
    }
}
