package norsavia.core;

import android.content.pm.ApplicationInfo;

import com.norsavia.antivirus.ScanEventListener;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.SuspiciousScanEventListener;
import com.norsavia.internal.antivirus.TelemetryListener;

/**
 * A scanner bound to the native engine, shared through ScannerPool: holders retain it while they
 * use it and release it after.
 */
public interface ScannerInstance extends Scanner {
    void scanApplication(ApplicationInfo pkgInfo, int cleanMode, ScanEventListener listener, boolean lock,
                         int preScanMode, boolean clearCache, SuspiciousScanEventListener suspiciousListener);

    void setTelemetryListener(TelemetryListener listener);

    default void retain() {
    }

    default void release() {
    }

    /** Usable when no scan is running on it. */
    default boolean isUsable() {
        return !isScanInProgress();
    }
}
