/*
 * Runs one easy scan at a time and adapts the multithreaded scanner's events to the easy-scanner
 * listener and result. scan() holds scanLock for the whole run, resets the result, adds mode
 * flags, and starts ScanSetupThread, which fills the settings and starts the multithreaded scan,
 * and FileCountThread, which waits for those settings and counts files. It then runs the optional
 * root check on the calling thread and joins both workers. pauseScan, resumeScan and stopScan are
 * called from other threads; they forward to the sub-scanners and use this object's monitor, on
 * which waitWhilePaused blocks the workers.
 */
package norsavia.core;

import androidx.annotation.NonNull;

import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo2;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.easyscanner.EasyMode;
import com.norsavia.antivirus.easyscanner.EasyResult;
import com.norsavia.antivirus.easyscanner.EasyScanListener;
import com.norsavia.antivirus.easyscanner.EasyScanObject;
import com.norsavia.antivirus.easyscanner.EasyScanner;
import com.norsavia.antivirus.easyscanner.EasyStatus;
import com.norsavia.antivirus.multithread.ObjectStatus;
import com.norsavia.antivirus.multithread.ScanController;
import com.norsavia.antivirus.multithread.ScanEventListener;
import com.norsavia.antivirus.multithread.ScanObject;
import com.norsavia.featureusagestatistics.EventName;
import com.norsavia.license.SdkLicenseViolationException;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

final class EasyScanSession implements EasyScanner, ScanEventListener {
    /**
     * Replaced with a new instance on each scan(), so a reference kept from getResult() reflects
     * only the scan it came from.
     */
    EasyScanResult result;
    EasyScanListener callback;
    /**
     * Created on the first scan and reused afterwards; FileCountThread and ScanSetupThread read it
     * through the session.
     */
    ScanController multithreadedScanner;
    final ScanOptions options;

    /**
     * Created on the first scan that needs a root check; its own scanLock tells pause, resume and
     * stop whether it is currently running.
     */
    private SingleThreadRootScan rootChecker;
    private final ReentrantLock scanLock = new ReentrantLock();
    /**
     * running is true from the start of scan() until stopScan() or the end of scan(); paused only
     * blocks workers while running is also true.
     */
    private volatile boolean running;
    private volatile boolean paused;

    public EasyScanSession(final ScanOptions options) {
        this.options = options;
    }

    /**
     * Blocks the caller on this object's monitor while the scan is paused and still running, then
     * returns whether it is still running, so workers call it between steps and stop when it
     * returns false. resumeScan and stopScan clear paused and call notify(); an interrupt is
     * swallowed and the loop rechecks both flags.
     */
    final boolean waitWhilePaused() {
        if (this.paused && this.running) {
            synchronized (this) {
                while (this.paused && this.running) {
                    try {
                        this.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
        return this.running;
    }

    public final EasyResult getResult() {return this.result;}

    public final boolean isPaused() {
        return this.paused;
    }

    /**
     * True while any thread, not only the caller, holds scanLock, which scan() keeps for the whole
     * run.
     */
    @Override
    public final boolean isScanInProgress() { return this.scanLock.isLocked(); }

    @Override
    public final void onMalwareDetected(@NonNull final ScanObject scanObject, @NonNull final ThreatInfo2 threatInfo, @NonNull final ThreatType threatType) {
        // Riskware and Adware go to the riskware list and listener method; every other threat type
        // counts as malware.
        switch (threatType) {
            case Riskware:
            case Adware:
                synchronized (this.result.riskwareList) {
                    this.result.riskwareList.add(threatInfo);
                }
                // The callback field is read once into a local so the null check and the call see
                // the same value.
                final EasyScanListener callback = this.callback;
                if (callback != null) {
                    callback.onRiskwareDetected((EasyScanObject) scanObject, threatInfo);
                }
                break;
            default:
                synchronized (this.result.malwareList) {
                    this.result.malwareList.add(threatInfo);
                }
                final EasyScanListener callback2 = this.callback;
                if (callback2 != null) {
                    callback2.onMalwareDetected((EasyScanObject) scanObject, threatInfo);
                }
                break;
        }
        // Without a listener nothing else takes the object, so it is released here; with one it is
        // passed on without being released here.
        if (this.callback == null) {
            scanObject.release();
        }
    }

    @Override
    public final void onScanObjectBegin(@NonNull final ScanObject scanObject) {
        final EasyScanListener callback = this.callback;
        if (callback != null) {
            callback.onObjectBegin((EasyScanObject) scanObject);
        } else {
            scanObject.release();
        }
    }

    @Override
    public final void onScanObjectEnd(@NonNull final ScanObject scanObject, @NonNull final ObjectStatus objectStatus) {
        // Only objects whose name equals their full file path raise filesScanned, while every
        // object raises exactly one of objectsScanned (status Ok) or objectsSkipped (any other
        // status).
        if (scanObject.getFileFullPath().equals(scanObject.getObjectName())) {
            this.result.filesScanned.incrementAndGet();
        }
        (objectStatus == ObjectStatus.Ok ? this.result.objectsScanned : this.result.objectsSkipped).incrementAndGet();
        final EasyScanListener callback = this.callback;
        if (callback != null) {
            final EasyScanObject easyScanObject = (EasyScanObject) scanObject;
            final EasyStatus easyStatus;
            // Each ObjectStatus maps to the EasyStatus of the same name; an unlisted status throws
            // before the listener is called but after the counters were updated.
            switch (objectStatus) {
                case Ok: easyStatus = EasyStatus.Ok; break;
                case Skipped: easyStatus = EasyStatus.Skipped; break;
                case Canceled: easyStatus = EasyStatus.Canceled; break;
                case AccessDenied: easyStatus = EasyStatus.AccessDenied; break;
                case WriteError: easyStatus = EasyStatus.WriteError; break;
                case UnknownError: easyStatus = EasyStatus.UnknownError; break;
                default: throw new IllegalArgumentException("Wrong status: " + objectStatus);
            }
            callback.onObjectEnd(easyScanObject, easyStatus);
        } else {
            scanObject.release();
        }
    }

    @Override
    public final void onSuspiciousDetected(@NonNull final ScanObject scanObject, @NonNull final ThreatInfo2 threatInfo, final SuspiciousThreatType threatType) {
        // Suspicious detections are neither recorded nor reported; the object is only released.
        scanObject.release();
    }

    @Override
    public final void pauseScan() {
        if (!this.isScanInProgress()) {
            throw new IllegalStateException("Scanning is not running");
        }
        synchronized (this) {
            if (this.paused) {
                throw new IllegalStateException("Scanning is already paused");
            }
            // Each sub-scanner is paused only if it is running, and an IllegalStateException from
            // one that has just finished is ignored so the session still ends up paused.
            if (this.multithreadedScanner != null && this.multithreadedScanner.isScanInProgress()) {
                try { this.multithreadedScanner.pauseScan(); } catch (IllegalStateException ignored) {}
            }
            if (this.rootChecker != null && this.rootChecker.scanLock.isLocked()) {
                try { this.rootChecker.pause(); } catch (IllegalStateException ignored) {}
            }
            // Setting paused makes the setup and count threads block at their next waitWhilePaused
            // check.
            this.paused = true;
        }
    }

    @Override
    public final void resumeScan() {
        if (!this.isScanInProgress()) {
            throw new IllegalStateException("Scanning is not running");
        }
        synchronized (this) {
            if (!this.paused) {
                throw new IllegalStateException("Scanning is not paused");
            }
            if (this.multithreadedScanner != null && this.multithreadedScanner.isScanInProgress()) {
                try { this.multithreadedScanner.resumeScan(); } catch (IllegalStateException ignored) {}
            }
            if (this.rootChecker != null && this.rootChecker.scanLock.isLocked()) {
                try { this.rootChecker.resume(); } catch (IllegalStateException ignored) {}
            }
            this.paused = false;
            // notify wakes one thread blocked in waitWhilePaused so it rechecks the flags.
            if (this.running) {
                this.notify();
            }
        }
    }

    /**
     * Blocking form without a listener: every scan object is released by the event handlers, and
     * the result returned is the one this call filled.
     */
    public final EasyResult scan(final EasyMode easyMode) {
        this.scan(easyMode, null);
        return this.getResult();
    }

    @Override
    public final void scan(final EasyMode easyMode, final EasyScanListener callback) {
        // A null mode falls back to Basic.
        final EasyMode mode = easyMode != null ? easyMode : EasyMode.Basic;
        // lock() blocks a second caller until the running scan ends, so scans never overlap on one
        // session.
        this.scanLock.lock();
        try {
            // State is reset before any worker starts so pause or stop flags and counters from a
            // previous scan do not carry over into this one.
            this.paused = false;
            this.running = true;
            this.callback = callback;
            this.result = new EasyScanResult();
            final int flags;
            final boolean doRootScan;
            // Mode-specific scan flags
            switch (mode) {
                // Basic is the only mode without a root check; LightPlus and Recommended share one
                // flag value.
                case Basic:
                    flags = 1536;
                    doRootScan = false;
                    break;
                case Light:
                    flags = 1536;
                    doRootScan = true;
                    break;
                case LightPlus:
                case Recommended:
                    flags = 512;
                    doRootScan = true;
                    break;
                case Full:
                    flags = 524800;
                    doRootScan = true;
                    break;
                default:
                    throw new IllegalArgumentException("Wrong mode: " + mode);
            }
            // The same base flags are also handed to ScanSetupThread for the multithreaded scan
            // call, while the extra root-check flags go only to ScanFlags.
            ScanFlags.addFlags(flags);
            if (doRootScan) {
                // Extra flags used together with the root check
                ScanFlags.addFlags(98304);
            }
            if (this.multithreadedScanner == null) {
                this.multithreadedScanner = ScanService.getInstance().createMultithreadedScanner();
            }
            // This object is both the settings the setup thread fills and the monitor the count
            // thread waits on; the shared started flag tells the count thread the settings are
            // complete.
            final EasyModeStatScanner easyModeStatScanner = new EasyModeStatScanner(mode);
            final AtomicBoolean started = new AtomicBoolean(false);
            final Thread setupThread = new ScanSetupThread(this, easyModeStatScanner, mode, started, flags);
            setupThread.start();
            final Thread countThread = new FileCountThread(this, easyModeStatScanner, started, mode);
            countThread.start();
            // The root check runs on the calling thread in parallel with both workers; a license
            // violation leaves rooted false and the scan continues.
            if (doRootScan) {
                if (this.rootChecker == null) {
                    this.rootChecker = new SingleThreadRootScan();
                }
                try {
                    this.result.rooted = this.rootChecker.scan(true);
                    if (this.result.rooted && this.callback != null) {
                        this.callback.onRooted();
                    }
                } catch (SdkLicenseViolationException ignored) {
                }
            }
            boolean interrupted = false;
            // join is retried until each thread has ended, and an interrupt is remembered and
            // restored afterwards so the caller still sees it without leaving workers running.
            while (setupThread.isAlive()) { try { setupThread.join(); } catch (InterruptedException e) { interrupted = true; } }
            while (countThread.isAlive()) { try { countThread.join(); } catch (InterruptedException e) { interrupted = true; } }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        } finally {
            // Runs even if setup throws: running is cleared before the lock is released, and the
            // usage event is recorded for every call that took the lock.
            this.running = false;
            this.scanLock.unlock();
            TelemetryService.getInstance().recordEvent(EventName.IsEasyScannerUsed, "true");
        }
    }

    @Override
    public final void stopScan() {
        // Only the first stop in a run has effect; a later call finds running false and does
        // nothing.
        if (!this.isScanInProgress()) {
            throw new IllegalStateException("Scanning is not running");
        }
        synchronized (this) {
            if (this.running) {
                this.running = false;
                if (this.multithreadedScanner != null && this.multithreadedScanner.isScanInProgress()) {
                    try { this.multithreadedScanner.stopScan(); } catch (IllegalStateException ignored) {}
                }
                if (this.rootChecker != null && this.rootChecker.scanLock.isLocked()) {
                    try {
                        this.rootChecker.stop();
                    } catch (IllegalStateException ignored) {
                    }
                }
                // A paused scan is also unpaused and one waiter woken, so a worker blocked in
                // waitWhilePaused returns false and exits.
                if (this.paused) {
                    this.paused = false;
                    this.notify();
                }
            }
        }
    }
}
