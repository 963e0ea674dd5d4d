/*
 * Runs the controller's self scan on its own thread and leaves the outcome in result or failure
 * for the controller to read after join. A compromised result stops the multi-threaded scan at
 * once; otherwise the thread waits out any pause. A stop before the scan starts, or an ignorable
 * scanner error, leaves both fields null.
 */
package norsavia.core;

import com.norsavia.antivirus.CompromiseCheck;
import com.norsavia.antivirus.impl.ScannerRuntimeException;

final class SelfScanThread extends Thread {
    CompromiseCheck result;
    Exception failure;
    private MultiThreadRootScan scanner;

    private SelfScanThread(MultiThreadRootScan scanner) {
        this.scanner = scanner;
    }

    SelfScanThread(MultiThreadRootScan scanner, byte unused) {
        this(scanner);
    }

    @Override
    public final void run() {
        CompromiseCheck evaluation;

        try {
            if (!scanner.waitIfPaused()) {
                return;
            }

            evaluation = scanner.singleScanner.scanSelf(null);
            result = evaluation;

            if (evaluation.isCompromised()) {
                scanner.stopMultiThreadScan();
            } else {
                // Holds the thread while paused, so join in the controller also waits out the
                // pause.
                scanner.waitIfPaused();
            }
        } catch (ScannerRuntimeException e) {
            if (!AbstractScanController.isIgnorableError(e)) {
                failure = e;
            }
        } catch (Exception e) {
            failure = e;
        }
    }
}
