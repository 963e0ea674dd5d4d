package com.dorrarex.components.dualsim;

/**
 * Slot ids of the "Duos" telephony API, named as RILConstants.SimCardID names them.
 */
public enum DuosSimCardId {
    ID_ZERO("ID_ZERO"),
    ID_ONE("ID_ONE");

    private final String code;

    DuosSimCardId(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static DuosSimCardId fromSlotId(int slotId) {
        return slotId == 1 ? ID_ONE : ID_ZERO;
    }
}
