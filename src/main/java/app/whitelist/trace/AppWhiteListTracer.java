package app.whitelist.trace;

/**
 * Marks the scanner's traced sections in the system trace.
 */
public final class AppWhiteListTracer {
    public static final String SCAN_FOLDER = "ScanFolder";

    private AppWhiteListTracer() {
    }

    public static void begin(String section) {
        android.os.Trace.beginSection(section);
    }

    public static void end(String section) {
        android.os.Trace.endSection();
    }
}
