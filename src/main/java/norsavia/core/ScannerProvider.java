package norsavia.core;

import androidx.annotation.NonNull;

import com.norsavia.antivirus.ScanProgressListener;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.impl.UdsFacade;
import com.norsavia.antivirus.multithread.ScanController;

public interface ScannerProvider {
    @NonNull ScanController createMultithreadedScanner();

    /**
     * Lets the caller choose count and queueSize instead of the no-argument defaults.
     */
    @NonNull ScanController createMultithreadedScanner(int count, int queueSize);

    @NonNull Scanner createScanner();

    Scanner createLocalScanner();

    ScannerPool createScannerPool();

    ScanSettings createScanSettings();

    UdsFacade createUdsFacade();

    ScanProgressListener getMonitoringListener();

    /**
     * Polled by FirmwareStatisticCollector before it sends anything.
     */
    boolean isInitialized();
}
