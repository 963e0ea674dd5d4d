package norsavia.core;

/**
 * The record that a periodic job keeps its times in.
 */
public final class ScanConfig {
    public final AppRecord record;

    public ScanConfig(AppRecord record) {
        this.record = record;
    }
}
