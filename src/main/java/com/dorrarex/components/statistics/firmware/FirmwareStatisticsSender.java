package com.dorrarex.components.statistics.firmware;

import com.kms.ksn.locator.ServiceLocator;

/**
 * Sends the firmware statistics to the cloud, which can't be reached here
 * (ServiceLocator.isKsnAllowed), so nothing is delivered.
 */
public final class FirmwareStatisticsSender {
    private FirmwareStatisticsSender() {
    }

    public static boolean send(FirmwareStatistic statistic, long handle) {
        return ServiceLocator.isKsnAllowed(null) && statistic != null;
    }
}
