package norsavia.core;

import com.norsavia.internal.antivirus.TelemetryListener;

/**
 * Passes the native scanner's telemetry records on to a listener.
 */
public final class TelemetryAdapter {
    private final TelemetryListener listener;

    public TelemetryAdapter(TelemetryListener listener) {
        this.listener = listener;
    }

    public void report(String name, String value) {
        listener.onTelemetry(name, value);
    }
}
