package com.dorrarex.components.statistics.overlap;

import com.kms.ksn.locator.ServiceLocator;

/**
 * Sends a detected overlay (the app, the one drawn over it, their signatures and sizes) to the
 * cloud, which can't be reached here (ServiceLocator.isKsnAllowed), so nothing is delivered.
 */
public final class OverlapStatisticsSender {
    private OverlapStatisticsSender() {
    }

    public static boolean send(long timeoutMs, String packageName, String packagePath, byte[] primary, byte[] secondary,
                               String lastName, String lastPath, byte[] lastPrimary, byte[] lastSecondary, int width,
                               int height, int screenWidth, int screenHeight, long handle) {
        return ServiceLocator.isKsnAllowed(null) && packageName != null;
    }
}
