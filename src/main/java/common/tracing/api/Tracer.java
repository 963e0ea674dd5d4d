package common.tracing.api;

/**
 * Marks traced sections in the system trace.
 */
public final class Tracer {
    public static final String UPDATE_TASK = "UpdateTask";

    private Tracer() {
    }

    public static void beginSection(String name) {
        android.os.Trace.beginSection(name);
    }

    public static void endSection(String name) {
        android.os.Trace.endSection();
    }
}
