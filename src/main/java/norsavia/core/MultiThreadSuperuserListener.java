/*
 * Listens to the multi-threaded scan and reacts to detections whose virus name starts with the
 * Superuser prefix. On such a hit it stops the multi-threaded scan, records the hit in
 * superuserFound for runScanWithThreads to check, and stops the single scanner used for the self
 * scan. Each callback releases the ScanObject it receives, including ones it otherwise ignores.
 */
package norsavia.core;

import androidx.annotation.NonNull;

import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo2;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.multithread.ObjectStatus;
import com.norsavia.antivirus.multithread.ScanEventListener;
import com.norsavia.antivirus.multithread.ScanObject;

final class MultiThreadSuperuserListener implements ScanEventListener {
    private MultiThreadRootScan scanner;
    /**
     * Read by runScanWithThreads once scanObjects returns.
     */
    boolean superuserFound;

    private MultiThreadSuperuserListener(MultiThreadRootScan scanner) {
        this.scanner = scanner;
    }

    MultiThreadSuperuserListener(MultiThreadRootScan scanner, byte unused) {
        this(scanner);
    }

    @Override
    public final void onMalwareDetected(
            @NonNull ScanObject object,
            @NonNull ThreatInfo2 threatInfo,
            @NonNull ThreatType type
    ) {
        // Any other detection is only released.
        if (threatInfo.getVirusName().startsWith("HEUR:Trojan.AndroidOS.Superuser.")) {
            scanner.multiThreadScanner.stopScan();
            superuserFound = true;
            scanner.stopSingleScan();
        }

        object.release();
    }

    @Override
    public final void onScanObjectBegin(@NonNull ScanObject object) {
        object.release();
    }

    @Override
    public final void onScanObjectEnd(@NonNull ScanObject object, @NonNull ObjectStatus status) {
        object.release();
    }

    @Override
    public final void onSuspiciousDetected(@NonNull ScanObject object, @NonNull ThreatInfo2 threatInfo,
            SuspiciousThreatType type) {
        object.release();
    }
}
