package com.dorrarex.components.io;

import java.io.Closeable;

/**
 * Quiet close and release helpers.
 */
public final class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** For handles that are released rather than closed. */
    public static void releaseQuietly(Releasable releasable) {
        if (releasable != null) {
            try {
                releasable.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Something that frees its resources through release(). */
    public interface Releasable {
        void release();
    }
}
