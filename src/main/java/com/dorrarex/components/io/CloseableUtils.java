package com.dorrarex.components.io;

import java.io.Closeable;

/**
 * Quiet close.
 */
public final class CloseableUtils {
    private CloseableUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }
}
