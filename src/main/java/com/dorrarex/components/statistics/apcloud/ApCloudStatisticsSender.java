package com.dorrarex.components.statistics.apcloud;

import com.kms.ksn.locator.ServiceLocator;

/**
 * Sends access-point cloud statistics of a visited URL to the cloud, which can't be reached
 * here (ServiceLocator.isKsnAllowed), so nothing is delivered.
 */
public final class ApCloudStatisticsSender {
    private ApCloudStatisticsSender() {
    }

    public static boolean send(String osVersion, String url, byte[] address, String apkPath, long services) {
        return ServiceLocator.isKsnAllowed(null) && url != null;
    }
}
