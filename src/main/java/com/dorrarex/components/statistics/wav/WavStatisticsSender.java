package com.dorrarex.components.statistics.wav;

import com.kms.ksn.locator.ServiceLocator;

/**
 * Sends web statistics (a visited URL, its address, the OS and the app) to the cloud, which
 * can't be reached here (ServiceLocator.isKsnAllowed), so nothing is delivered.
 */
public final class WavStatisticsSender {
    private WavStatisticsSender() {
    }

    private static boolean deliver(String url) {
        return ServiceLocator.isKsnAllowed(null) && url != null;
    }

    public static boolean sendStatistics(String osVersion, String url, byte[] address, String apkPath, long services) {
        return deliver(url);
    }

    public static boolean sendUsage(String osVersion, String url, byte[] address, String apkPath, long services) {
        return deliver(url);
    }

    public static boolean sendDiagnostics(String osVersion, String url, byte[] address, String apkPath, long services) {
        return deliver(url);
    }
}
