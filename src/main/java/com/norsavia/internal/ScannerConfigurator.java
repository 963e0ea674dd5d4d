package com.norsavia.internal;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * Switches of the scanner that the product may set before scanning.
 */
@NotObfuscated
public final class ScannerConfigurator {
    private static volatile boolean shortHashesCacheEnabled = true;

    private ScannerConfigurator() {
    }

    public static boolean isShortHashesCacheEnabled() {
        return shortHashesCacheEnabled;
    }

    public static void setShortHashesCacheEnabled(boolean enabled) {
        shortHashesCacheEnabled = enabled;
    }
}
