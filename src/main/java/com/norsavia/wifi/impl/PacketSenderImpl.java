package com.norsavia.wifi.impl;

import com.kms.ksn.locator.ServiceLocator;

/**
 * Sends Wi-Fi statistics to the cloud, which can't be reached here
 * (ServiceLocator.isKsnAllowed), so nothing is delivered.
 */
public final class PacketSenderImpl {
    public boolean send(StatPacket packet) {
        return ServiceLocator.isKsnAllowed(null) && packet != null;
    }
}
