/*
 * Listener for the per-file scans run through ScannerPool during the multi-threaded root scan. A
 * detection whose virus name starts with the Superuser prefix sets superuserFound and stops the
 * controller's single scanner. Every event returns 0, and unlike the multi-threaded listener it
 * releases nothing.
 */
package norsavia.core;

import com.norsavia.antivirus.ScanEventListener;
import com.norsavia.antivirus.ThreatInfo2;
import com.norsavia.antivirus.ThreatType;

final class SuperuserEventListener implements ScanEventListener {
    private MultiThreadRootScan scanner;
    boolean superuserFound;

    private SuperuserEventListener(MultiThreadRootScan scanner) {
        this.scanner = scanner;
    }

    SuperuserEventListener(MultiThreadRootScan scanner, byte unused) {
        this(scanner);
    }

    @Override
    public final int onScanEvent(int action, int threatType, ThreatInfo2 threatInfo, ThreatType type) {
        if (threatInfo.getVirusName().startsWith("HEUR:Trojan.AndroidOS.Superuser.")) {
            superuserFound = true;
            scanner.stopSingleScan();
        }

        return 0;
    }
}
