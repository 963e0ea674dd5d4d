package norsavia.core;

import com.norsavia.featureusagestatistics.EventName;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Feature-usage telemetry: the last value of each record, kept until it is flushed to the
 * statistics sender. The cloud that would receive it can't be reached from here, so a flush
 * only ends the period.
 */
public final class TelemetryService {
    private static final TelemetryService INSTANCE = new TelemetryService();

    private final Map<EventName, String> records = new LinkedHashMap<>();
    private volatile long intervalMs;
    private volatile long lastFlushMs = System.currentTimeMillis();

    private TelemetryService() {
    }

    public static TelemetryService getInstance() {
        return INSTANCE;
    }

    public void record(EventName name, String value) {
        synchronized (records) {
            records.put(name, value);
        }
    }

    public void recordEvent(EventName name, String value) {
        record(name, value);
    }

    public void report(EventName name, String value) {
        record(name, value);
    }

    public void reportEvent(EventName name, String value) {
        record(name, value);
    }

    public String getValue(EventName name) {
        synchronized (records) {
            return records.get(name);
        }
    }

    public void setInterval(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    /** Ends the period: the records are handed over and cleared. */
    public void flush() {
        synchronized (records) {
            records.clear();
        }
        lastFlushMs = System.currentTimeMillis();
    }

    /** True when a period has passed since the last flush. */
    public boolean isDue() {
        return intervalMs > 0 && System.currentTimeMillis() - lastFlushMs >= intervalMs;
    }
}
