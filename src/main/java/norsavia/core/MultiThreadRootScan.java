/*
 * Root detection that spreads the scan over a multi-threaded scanner. runScanWithThreads lazily
 * builds that scanner and can start a SelfScanThread that runs a self scan on a separate single
 * scanner. It then scans configured single files through a ScannerPool and hands folders and
 * matching installed apps to the multi-threaded scanner in one call. Listeners set superuserFound
 * and stop the other scanner as soon as a Superuser detection arrives, and the pause, resume and
 * stop hooks forward to both scanners when present. The self-scan outcome is read only after its
 * thread is joined.
 */
package norsavia.core;

import android.content.pm.ApplicationInfo;

import com.norsavia.antivirus.CompromiseCheck;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.impl.BasesStorage;

import com.norsavia.antivirus.impl.ScannerRuntimeException;
import com.norsavia.antivirus.multithread.ScanController;
import com.norsavia.antivirus.multithread.ScanSettings;
import com.norsavia.impl.NorsaViaImpl;
import com.norsavia.license.SdkLicenseViolationException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiThreadRootScan extends AbstractScanController {
    volatile ScanController multiThreadScanner;
    volatile Scanner singleScanner;

    /**
     * Created under the object's monitor, the same one the lazy multi-threaded scanner creation
     * uses.
     */
    private void createSelfScanner() {
        ScannerProvider service = ScanService.getInstance();
        synchronized (this) {
            singleScanner = service.createScanner();
        }
    }

    private boolean runScanWithThreads(int threadCount) throws SdkLicenseViolationException {
        boolean hasSelfScan = AppConfig.getInstance().isSelfScanEnabled();

        // The self scan runs on its own thread, so one thread fewer is left for the pool.
        if (hasSelfScan) {
            // Example: a computed count of 4 becomes 3, and a count of 1 stays 1 because the pool
            // keeps at least one thread.
            threadCount = Math.max(threadCount - 1, 1);
        }

        // Double-checked creation. The volatile field lets later scans reuse the scanner without
        // locking, and the recheck under the monitor keeps two callers from both creating one.
        if (multiThreadScanner == null) {
            synchronized (this) {
                if (multiThreadScanner == null) {
                    ScannerProvider service = ScanService.getInstance();
                    if (!service.isInitialized()) {
                        throw new IllegalStateException(
                                "Antivirus is not initialized. initAntivirus must be called first");
                    }

                    // A pause before the scanner exists is waited out here. A stop ends the wait
                    // and leaves the field null, so the run returns false.
                    while (paused && running) {
                        try {
                            wait();
                        } catch (InterruptedException ignored) {
                        }
                    }

                    if (running) {
                        multiThreadScanner = service.createMultithreadedScanner(1, threadCount);
                    }

                    if (multiThreadScanner == null) {
                        return false;
                    }
                }
            }
        }

        MultiThreadSuperuserListener eventListener = new MultiThreadSuperuserListener(this, (byte) 0);
        SuperuserEventListener selfListener = new SuperuserEventListener(this, (byte) 0);

        try {
            SelfScanThread selfScanThread = null;
            if (hasSelfScan) {
                createSelfScanner();
                selfScanThread = new SelfScanThread(this, (byte) 0);
                selfScanThread.start();
            }

            // Checked after the self-scan thread has started; an unreadable base file ends the run
            // with true before any item is scanned.
            if (hasUnreadableBaseFile()) {
                return true;
            }

            ArrayList<ScanItem> scanItems = new ArrayList<>();
            ArrayList<PackageFilter> packageFilters = new ArrayList<>();
            if (BasesStorage.getInstance().collectScanItems(scanItems, packageFilters)) {
                ArrayList<File> folders = new ArrayList<>();
                ArrayList<String> excludedFolders = new ArrayList<>();
                ScannerProvider service = ScanService.getInstance();
                ScannerPool scannerPool = new ScannerPool(service);

                for (ScanItem item : scanItems) {
                    // Paths are canonicalized before the file test. Folder excludes get the same
                    // treatment, so they compare against canonical folder paths.
                    File file = new File(SafDocumentUtils.canonicalizeSdcardPath(item.path));

                    // Plain files are scanned one at a time through the pool here; anything else
                    // is deferred to the single multi-threaded call below.
                    if (file.isFile()) {
                        scannerPool.scanFile(file.getAbsolutePath(), 98304, 2, selfListener);
                        if (selfListener.superuserFound) {
                            return true;
                        }
                    } else {
                        folders.add(file);
                        // Excludes are taken only from Folder items.
                        if (item.type == BasesStorage.ItemType.Folder && item.excludes != null) {
                            for (String folder : item.excludes) {
                                excludedFolders.add(SafDocumentUtils.canonicalizeSdcardPath(folder));
                            }
                        }
                    }
                }

                List<ApplicationInfo> applications =
                        getInstalledAppsMatching(NorsaViaImpl.getInstance().getAppContext(), packageFilters);

                ScanSettings settings = new RootDetectorScanOptions();
                settings.setApplications(applications);
                settings.setFoldersToExclude(excludedFolders);

                // Checked before and after the multi-threaded pass, so a stop during either wait
                // ends the run with false.
                if (!waitIfPaused()) {
                    return false;
                }

                ((ScanControllerImpl) multiThreadScanner)
                        .scanObjects(folders, settings, 98304, eventListener);
                // Set by the listener, which also stops the multi-threaded scan on the first
                // Superuser detection.
                if (eventListener.superuserFound) {
                    return true;
                }

                if (!waitIfPaused()) {
                    return false;
                }
            }

            if (selfScanThread != null) {
                try {
                    // join makes the thread's result and failure fields visible here;
                    // interruptions are ignored.
                    selfScanThread.join();
                } catch (InterruptedException ignored) {
                }

                singleScanner = null;
                CompromiseCheck result = selfScanThread.result;
                // A completed self scan decides the answer. A failure is rethrown, wrapped, only
                // when there is no result.
                if (result != null) {
                    return result.isCompromised();
                }

                Exception failure = selfScanThread.failure;
                if (failure != null) {
                    throw new RuntimeException(failure);
                }
            }

            return false;
        } catch (ScannerRuntimeException e) {
            // Only the three ignorable codes become false; any other scanner error propagates.
            if (!isIgnorableError(e)) {
                throw e;
            }

            return false;
        }
    }

    final void stopMultiThreadScan() {
        // The volatile field is read once, so the progress check and the stop act on the same
        // instance.
        ScanController controller = multiThreadScanner;
        if (controller != null && controller.isScanInProgress()) {
            controller.stopScan();
        }
    }

    final void stopSingleScan() {
        Scanner scanner = singleScanner;
        if (scanner != null && scanner.isScanInProgress()) {
            scanner.stopScan();
        }
    }

    @Override
    protected final void onResume() {
        ScanController controller = multiThreadScanner;
        if (controller != null) {
            controller.resumeScan();
        }

        Scanner scanner = singleScanner;
        if (scanner != null) {
            scanner.resumeScan();
        }
    }

    @Override
    protected final void onStop() {
        stopMultiThreadScan();
        stopSingleScan();
    }

    @Override
    protected final boolean runScan() throws SdkLicenseViolationException {
        // The thread count is derived from the app context before any scanning starts.
        int threadCount =
                ThreadCountCalculator.calculateThreadCount(NorsaViaImpl.getInstance().getAppContext());
        return runScanWithThreads(threadCount);
    }

    @Override
    protected final void onPause() {
        ScanController controller = multiThreadScanner;
        if (controller != null) {
            controller.pauseScan();
        }

        Scanner scanner = singleScanner;
        if (scanner != null) {
            scanner.pauseScan();
        }
    }
}
