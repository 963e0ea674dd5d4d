/*
 * Base for root-detection scans that subclasses drive through scan(). scan() checks the license,
 * holds scanLock for the whole run, and sets running around the subclass's runScan, clearing it in
 * a finally block. While the lock is held, pause, resume and stop change the paused and running
 * flags under the object's monitor and call the subclass hooks. Subclasses call waitIfPaused
 * between steps to block while paused and to learn whether a stop was requested. Static helpers
 * check base files for read access, filter installed apps by package pattern and mark some scanner
 * errors as ignorable.
 */
package norsavia.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.norsavia.antivirus.impl.BasesStorage;
import com.norsavia.antivirus.impl.ScannerRuntimeException;
import com.norsavia.featureusagestatistics.EventName;
import com.norsavia.license.LicenseChecker;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.shared.SdkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractScanController {
    protected volatile boolean running;
    protected volatile boolean paused;
    public ReentrantLock scanLock = new ReentrantLock();

    /**
     * Returns true only when some base file reported by BasesStorage exists but cannot be read.
     * Files whose parent directory is missing are skipped, and a false result from the collector
     * means false without looking at the list.
     */
    protected static boolean hasUnreadableBaseFile() {
        ArrayList<BaseFile> files = new ArrayList<>();
        if (BasesStorage.getInstance().collectUnreadableFiles(files)) {
            for (BaseFile baseFile : files) {
                File file = baseFile.file;
                File parent = file.getParentFile();
                if (parent.isDirectory() && parent.exists()) {
                    boolean exists = baseFile.file.exists();
                    boolean readable = baseFile.file.canRead();
                    if (exists && !readable) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    protected static List<ApplicationInfo> getInstalledAppsMatching(
            Context context,
            List<PackageFilter> filters
    ) {
        List<ApplicationInfo> installed = SdkUtils.getInstalledApplications(context, 0);
        ArrayList<ApplicationInfo> result = new ArrayList<>();

        // Each app is added at most once, because the break stops testing further filters after
        // one matches. The output keeps the installed-list order, and with no filters the result
        // is empty.
        for (ApplicationInfo info : installed) {
            for (PackageFilter filter : filters) {
                // matches() requires the whole package name to fit the pattern, so a pattern like
                // com\.example\..* accepts com.example.app, but a bare example would not match it.
                if (filter.pattern.matcher(info.packageName).matches()) {
                    result.add(info);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Only these three codes count as ignorable; callers turn them into a plain false result
     * instead of rethrowing.
     */
    protected static boolean isIgnorableError(ScannerRuntimeException error) {
        return error.getErrorCode() == -19
                || error.getErrorCode() == -4
                || error.getErrorCode() == -47;
    }

    protected abstract void onResume();

    /**
     * The unlocked check is a fast path on the volatile flags. The loop rechecks under the monitor
     * because wait can return on interrupt or spuriously. Returns running, so false tells the
     * caller a stop came in and it should give up.
     */
    protected final boolean waitIfPaused() {
        if (paused && running) {
            synchronized (this) {
                while (paused && running) {
                    try {
                        wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }

        return running;
    }

    public final void pause() {
        if (!scanLock.isLocked()) {
            throw new IllegalStateException("Scanning is not running");
        }

        synchronized (this) {
            if (paused) {
                throw new IllegalStateException("Scanning is already paused");
            }

            // The hook runs before paused is set, so the scanners are paused before waitIfPaused
            // callers start blocking.
            onPause();
            paused = true;
        }
    }

    protected abstract void onStop();

    public final void stop() {
        if (!scanLock.isLocked()) {
            throw new IllegalStateException("Scanning is not running");
        }

        synchronized (this) {
            // Only the first stop acts; later calls see running false and do nothing.
            if (running) {
                running = false;
                onStop();

                // Clearing paused ends the waitIfPaused loop, whose running check then returns
                // false.
                if (paused) {
                    paused = false;
                    notify();
                }
            }
        }
    }

    public final void resume() {
        if (!scanLock.isLocked()) {
            throw new IllegalStateException("Scanning is not running");
        }

        synchronized (this) {
            if (!paused) {
                throw new IllegalStateException("Scanning is not paused");
            }

            onResume();
            paused = false;

            // After a stop there is no waiter left to wake, so the notify is skipped.
            if (running) {
                notify();
            }
        }
    }

    protected abstract boolean runScan() throws SdkLicenseViolationException;

    public final boolean scan(boolean reportTelemetry) throws SdkLicenseViolationException {
        // The license check runs before locking, so a violation is thrown without touching
        // scanLock.
        LicenseChecker.checkLicense();
        // Blocks until any other scan on this controller finishes, so runs never overlap. The
        // lock's held state is also what pause, resume and stop test.
        scanLock.lock();

        if (reportTelemetry) {
            TelemetryService.getInstance()
                    .reportEvent(EventName.IsRootDetectorUsed, "true");
        }

        try {
            running = true;
            return runScan();
        } finally {
            // Reset even when runScan throws, so a later waitIfPaused returns false.
            running = false;
            scanLock.unlock();
        }
    }

    protected abstract void onPause();
}
