/*
 * Accumulates the outcome of one easy scan while worker threads are still writing to it. Counters
 * are atomics, each threat list is guarded by its own monitor, and the rooted flag is volatile so
 * a reader on another thread sees the root-check result. EasyScanSession creates a fresh instance
 * per scan and fills it from its scan-event callbacks.
 */
package norsavia.core;

import com.norsavia.antivirus.ThreatInfo2;
import com.norsavia.antivirus.easyscanner.EasyResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class EasyScanResult implements EasyResult {
    /**
     * Total files expected, set by FileCountThread; it stays zero until that count finishes or if
     * the scan is stopped first.
     */
    final AtomicInteger filesCount = new AtomicInteger();
    final AtomicInteger filesScanned = new AtomicInteger();
    final AtomicInteger objectsScanned = new AtomicInteger();
    final AtomicInteger objectsSkipped = new AtomicInteger();
    /**
     * Writers must add under synchronized(riskwareList), as EasyScanSession does, because
     * getRiskwareList copies under the same monitor.
     */
    final ArrayList<ThreatInfo2> riskwareList = new ArrayList<>();
    final ArrayList<ThreatInfo2> malwareList = new ArrayList<>();
    volatile boolean rooted;

    public final int getFilesCount() {
        return this.filesCount.get();
    }

    public final int getFilesScanned() {
        return this.filesScanned.get();
    }

    /**
     * Returns a read-only copy of the list taken under its monitor; call again to see detections
     * added later in the scan.
     */
    public final List<ThreatInfo2> getMalwareList() {
        synchronized (this.malwareList) {
            return Collections.unmodifiableList((List<? extends ThreatInfo2>)new ArrayList<>(this.malwareList));
        }
    }

    public final int getObjectsScanned() {
        return this.objectsScanned.get();
    }

    public final int getObjectsSkipped() {
        return this.objectsSkipped.get();
    }

    public final List<ThreatInfo2> getRiskwareList() {
        synchronized (this.riskwareList) {
            return Collections.unmodifiableList((List<? extends ThreatInfo2>)new ArrayList<>(this.riskwareList));
        }
    }

    public final boolean isRooted() {
        return this.rooted;
    }
}
