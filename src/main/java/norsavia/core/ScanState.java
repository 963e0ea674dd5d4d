package norsavia.core;

/**
 * What a reputation scan of the foreground app found: whether it started and whether the object
 * was an APK.
 */
public final class ScanState {
    public volatile boolean started;
    public volatile boolean apkDetected;
}
