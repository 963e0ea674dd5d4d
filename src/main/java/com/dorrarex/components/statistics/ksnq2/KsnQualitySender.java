package com.dorrarex.components.statistics.ksnq2;

import com.kms.ksn.locator.ServiceLocator;

/**
 * Sends the cloud connection's quality counters to the cloud (KSN), which can't be reached
 * here (ServiceLocator.isKsnAllowed), so nothing is delivered.
 */
public final class KsnQualitySender {
    public boolean send(long[] snapshot, long nativeHandle) {
        return ServiceLocator.isKsnAllowed(null) && snapshot.length > 0;
    }
}
