package norsavia.core;

import com.norsavia.antivirus.ScanControl;

/**
 * Resumes the scanner, the counterpart of TaskCallbackRunner, which pauses it.
 */
final class ScannerCloseTask implements Runnable {
    private ScanControl scanner;

    ScannerCloseTask(ScanControl scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void run() {
        scanner.resume();
    }
}
