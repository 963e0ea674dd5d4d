package norsavia.core;

import com.norsavia.antivirus.ScanEventListener;
import com.norsavia.antivirus.ThreatInfo2;
import com.norsavia.antivirus.ThreatType;

/**
 * Wraps an application scan's listener: notes when the listener stopped the scan (done) and when
 * a detection was in the APK itself, so the native libraries need no scan (skipNative).
 */
public final class ScanTracker implements ScanEventListener {
    private final ScanEventListener listener;
    public volatile boolean done;
    public volatile boolean skipNative;
    private volatile String finishedPath;

    public ScanTracker(ScanEventListener listener) {
        this.listener = listener;
    }

    @Override
    public int onScanEvent(int action, int threatType, ThreatInfo2 threatInfo, ThreatType resolution) {
        int answer = listener.onScanEvent(action, threatType, threatInfo, resolution);
        if (answer == 2) {
            done = true;
        }
        if (action == 1 && threatInfo != null) {
            skipNative = true;
            finishedPath = threatInfo.getFileFullPath();
        }
        return answer;
    }

    /** True when a detection ended the scan of this path. */
    public boolean isFinished(String path) {
        return done && path != null && path.equals(finishedPath);
    }
}
