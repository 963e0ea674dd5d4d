package norsavia.core;

/**
 * Access to the telemetry service.
 */
public final class TelemetryProvider {
    private TelemetryProvider() {
    }

    public static TelemetryService get() {
        return TelemetryService.getInstance();
    }
}
