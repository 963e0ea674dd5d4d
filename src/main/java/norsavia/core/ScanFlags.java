package norsavia.core;

/**
 * Scan-mode bits that easy scans have asked for, kept for the scanners created after.
 */
public final class ScanFlags {
    private static volatile int flags;

    private ScanFlags() {
    }

    public static synchronized void addFlags(int added) {
        flags |= added;
    }

    public static int getFlags() {
        return flags;
    }
}
