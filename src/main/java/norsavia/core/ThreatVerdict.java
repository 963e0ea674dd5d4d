package norsavia.core;

/**
 * What the listener wants done with a detection: 0 go on, 1 skip the object, 2 stop the scan.
 */
public final class ThreatVerdict {
    public final int code;

    public ThreatVerdict(int code) {
        this.code = code;
    }
}
