package com.dorrarex.components.dualsim;

import androidx.annotation.Nullable;

/**
 * Reads per-slot SIM data on single- and multi-SIM devices.
 */
public interface SimAccessor {
    @Nullable
    String getSubscriptionId(int simSlotId);

    int getSimState(int simSlotId) throws SimAccessorException;

    String getMcc(int simSlotId) throws SimAccessorException;

    String getImsi(int simSlotId) throws SimAccessorException;

    String getMnc(int simSlotId) throws SimAccessorException;

    boolean isRoaming(int simSlotId) throws SimAccessorException;

    int getSimSlotCount();

    String getImei(int simSlotId) throws SimAccessorException;

    @Nullable
    String getIccId(int simSlotId);
}
