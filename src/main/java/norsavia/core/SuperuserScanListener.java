/*
 * Scan listener that stops the controller's scanner as soon as an event with id 1 reports a threat
 * name starting with the Superuser heuristic prefix, and then latches superuserFound. It returns 2
 * once the flag is set or the controller is no longer running, and 0 otherwise.
 */
package norsavia.core;

import com.norsavia.antivirus.ScanEventListener;
import com.norsavia.antivirus.ThreatInfo2;
import com.norsavia.antivirus.ThreatType;

final class SuperuserScanListener implements ScanEventListener {
    private SingleThreadRootScan scanController;
    boolean superuserFound;

    private SuperuserScanListener(SingleThreadRootScan scanController) {
        this.scanController = scanController;
    }

    // Entry point used by the scan controller; the second argument is ignored.
    SuperuserScanListener(SingleThreadRootScan scanController, byte ignored) {
        this(scanController);
    }

    public final int onScanEvent(int eventId, int threatType, ThreatInfo2 threatInfo, ThreatType status) {
        // After a match, later id-1 events return at once without reading the threat info.
        if (this.superuserFound && eventId == 1) {
            return 2;
        }
        if (eventId == 1) {
            boolean superUser = threatInfo.getVirusName().startsWith("HEUR:Trojan.AndroidOS.Superuser.");
            if (superUser) {
                this.scanController.singleScanner.stopScan();
                this.superuserFound = true;
            }
        }
        return this.superuserFound || !this.scanController.running ? 2 : 0;
    }
}
