/*
 * Root detection on a single scanner, working through each step in order on the calling thread.
 * The steps are a lazily created scanner, the unreadable base-file check, an optional self scan,
 * each configured file or folder, then each installed app whose package matches a filter. The
 * first Superuser detection reported through the listener ends the run with true. waitIfPaused
 * before each step blocks while paused and ends the run with false after a stop. The pause, resume
 * and stop hooks forward to the scanner once it exists.
 */
package norsavia.core;

import android.content.pm.ApplicationInfo;

import com.norsavia.antivirus.CompromiseCheck;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.impl.BasesStorage;
import com.norsavia.antivirus.impl.ScannerRuntimeException;
import com.norsavia.impl.NorsaViaImpl;
import com.norsavia.license.SdkLicenseViolationException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SingleThreadRootScan extends AbstractScanController {
    volatile Scanner singleScanner;

    @Override
    protected final boolean runScan() throws SdkLicenseViolationException {
        // Double-checked creation under the object's monitor; the scanner stays in the volatile
        // field and is reused by later scans.
        if (singleScanner == null) {
            synchronized (this) {
                if (singleScanner == null) {
                    ScannerProvider service = ScanService.getInstance();
                    if (!service.isInitialized()) {
                        throw new IllegalStateException(
                                "Antivirus is not initialized. initAntivirus must be called first");
                    }

                    // A pause before creation is waited out here; a stop leaves the field null and
                    // the run returns false.
                    while (paused && running) {
                        try {
                            wait();
                        } catch (InterruptedException ignored) {
                        }
                    }

                    if (running) {
                        singleScanner = service.createScanner();
                    }

                    if (singleScanner == null) {
                        return false;
                    }
                }
            }
        }

        SuperuserScanListener listener = new SuperuserScanListener(this, (byte) 0);

        try {
            // True is returned here, before any scanning, when a base file exists but is
            // unreadable.
            if (hasUnreadableBaseFile()) {
                return true;
            }

            if (AppConfig.getInstance().isSelfScanEnabled()) {
                // A compromised self scan ends the run before any items are scanned.
                CompromiseCheck selfCheck = singleScanner.scanSelf(null);
                if (selfCheck.isCompromised()) {
                    return true;
                }

                if (!waitIfPaused()) {
                    return false;
                }
            }

            ArrayList<ScanItem> scanItems = new ArrayList<>();
            ArrayList<PackageFilter> packageFilters = new ArrayList<>();
            // If the collector reports failure, nothing is scanned and the result is false.
            if (!BasesStorage.getInstance().collectScanItems(scanItems, packageFilters)) {
                return false;
            }

            for (ScanItem item : scanItems) {
                if (!waitIfPaused()) {
                    return false;
                }

                // Paths are used as given, without canonicalization, and missing ones are skipped.
                File file = new File(item.path);
                if (!file.exists()) {
                    continue;
                }

                switch (item.type) {
                    case Folder: {
                        // A null exclude list is passed on as null; otherwise it is copied into an
                        // array.
                        String[] excludes = item.excludes == null
                                ? null
                                : item.excludes.toArray(new String[item.excludes.size()]);
                        singleScanner.scanFolder(item.path, 98304, 2, listener, excludes, false);
                        break;
                    }
                    case File:
                        singleScanner.scanFile(item.path, 98304, 2, listener, false);
                        break;
                    default:
                        throw new IllegalStateException("Unsupported path type: " + item.type.toString());
                }

                // Checked after each item, so the run stops at the first item that produced a
                // Superuser detection.
                if (listener.superuserFound) {
                    return true;
                }
            }

            if (!waitIfPaused()) {
                return false;
            }

            List<ApplicationInfo> applications =
                    getInstalledAppsMatching(NorsaViaImpl.getInstance().getAppContext(), packageFilters);

            // Apps are scanned one by one in installed-list order, with the same pause check and
            // early exit as the items.
            for (ApplicationInfo applicationInfo : applications) {
                if (!waitIfPaused()) {
                    return false;
                }

                singleScanner.scanInstalledApplication(applicationInfo, 2, listener, null, false, 98304);
                if (listener.superuserFound) {
                    return true;
                }
            }

            return false;
        } catch (ScannerRuntimeException e) {
            // Only the three ignorable codes become false; other scanner errors propagate to
            // scan().
            if (!isIgnorableError(e)) {
                throw e;
            }

            return false;
        }
    }

    @Override
    public final void onResume() {
        if (singleScanner != null) {
            singleScanner.resumeScan();
        }
    }

    @Override
    protected final void onStop() {
        if (singleScanner != null) {
            singleScanner.stopScan();
        }
    }

    @Override
    protected final void onPause() {
        if (singleScanner != null) {
            singleScanner.pauseScan();
        }
    }
}
