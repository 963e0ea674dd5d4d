/*
 * Drives a remote scanning engine for files, folders, memory streams, installed applications and
 * self-checks by writing numbered commands to a parcel writer and reading back a boolean-prefixed
 * int result. The public scan methods normalize the target (a plain path or a content URI), pick a
 * statistics processing mode, and funnel into scanObject. scanObject holds scanLock, records the
 * active listener and suspicious-event callback, sends the command, and maps the result to
 * success, a per-thread status message or a ScannerRuntimeException. createVerdict translates
 * native event and result codes through the two tables and asks the current listener for an
 * action. Pause, resume and stop coordinate through the paused flag and pauseLock, and scanLock is
 * also exposed through lock, tryLock and unlock so callers can serialize scans.
 */
package com.norsavia.antivirus.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.whitelist.trace.AppWhiteListTracer;

import com.dorrarex.components.io.IoUtils;
import com.norsavia.antivirus.ScanContext;
import com.norsavia.antivirus.CompromiseCheck;
import com.norsavia.antivirus.ScanEventListener;
import com.norsavia.antivirus.SuspiciousScanEventListener;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.internal.ScannerConfigurator;
import com.norsavia.internal.antivirus.TelemetryListener;
import com.norsavia.statistics.KsnThreatStatProcessingMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import norsavia.core.DownloadDetector;
import norsavia.core.SafDocumentUtils;
import norsavia.core.ApkSignatureReader;
import norsavia.core.ThreatVerdictFactory;
import norsavia.core.ThreatVerdict;
import norsavia.core.CompromisedState;
import norsavia.core.ScanUtils;
import norsavia.core.ScanEventHandler;
import norsavia.core.ScanTracker;
import norsavia.core.ScanCallbackAdapter;
import norsavia.core.TelemetryAdapter;
import norsavia.core.ScannerInstance;
import norsavia.core.ScanObject;
import norsavia.core.ScanLockable;
import norsavia.core.ServiceConfig;
import norsavia.core.UpdateResult;
import norsavia.core.ParcelReader;
import norsavia.core.ParcelWriter;
import norsavia.core.DataStore;

public class ScannerImpl implements ThreatVerdictFactory, ScannerInstance, ScanLockable {

    // Native event code -> {listener event code, 1 if the result code must be converted}; -1 marks unsupported events.
    private static final int[][] eventCodeMap = {
            {0, 0},
            {1, 1},
            {2, 1},
            {3, 1},
            {-1, -1},
            {5, 0},
            {-1, -1},
            {-1, -1},
            {-1, -1},
            {9, 1},
            {10, 1}
    };

    // Native result code -> listener result code; -1 marks unsupported results.
    private static final int[] resultCodeMap = {0,
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            -1,
            -1,
            -1,
            9};

    /**
     * Held for the whole of every scan, and isScanInProgress reports its state. Being reentrant, a
     * thread already holding it (scanApplication, or a caller of lock()) can still enter
     * scanObject, where both lock() and tryLock() succeed for the holder.
     */
    private final ReentrantLock scanLock = new ReentrantLock();

    /**
     * Remote engine; every command is written through its proxy writer.
     */
    private final AvObjectScanner scanner;

    private final Signature[] sigChain;

    /**
     * A file named pipe inside the app's private directory from context.getDir, handed to
     * scanStream for stream scans.
     */
    private final String pipePath;

    private final String cacheDir;

    private final Context context;
    private final AvObjectScanner.ScannerType scannerType;

    /**
     * Volatile so that scanApplication's unsynchronized check sees changes made by other threads;
     * every write happens under pauseLock.
     */
    private volatile boolean paused;

    /**
     * Monitor for the paused flag: scanApplication waits on it, while resumeScan and stopScan
     * notify it.
     */
    private final Object pauseLock = new Object();

    /**
     * Per-thread diagnostic, set only when a scan returns -151 and reset to null at the start of
     * every scan, so a thread never sees a stale message from an earlier scan.
     */
    private final ThreadLocal<String> statusMessage = new ThreadLocal<>();

    /**
     * Non-null only while scanObject is running; createVerdict forwards events only when it is
     * set.
     */
    private ScanEventListener listener;
    private ScanCallbackAdapter scanCallback;

    /**
     * The engine is created with the same scanner type that later steers resolveProcessingMode;
     * both paths come from the same private directory.
     */
    public ScannerImpl(Context context, DataStore dataStore, String name, ServiceConfig config, Signature[] sigChain, AvObjectScanner.ScannerType type) {
        this.scanner = AvObjectScanner.create(dataStore, name, config, type);
        this.pipePath = context.getDir("", 0).getAbsolutePath() + File.separatorChar + "pipe";
        this.cacheDir = context.getDir("", 0).getAbsolutePath();
        this.context = context;
        this.sigChain = sigChain;
        this.scannerType = type;
    }

    /**
     * Sends command 10 with scan mode 0 and no listener, never waiting for scanLock. If another
     * scan holds the lock, it throws IllegalStateException. It returns true only for result -56.
     * Codes -3, -21, -12, 0 and 12 are accepted, -151 records a status message, and anything else
     * throws. If the reply carries no result, -19 remains, which is not accepted and therefore
     * throws.
     */
    private boolean runSelfScan() {
        this.statusMessage.set(null);
        if (this.scanLock.tryLock()) {
            int result = -19;
            boolean sCompromised = false;

            try {
                this.scanner.setScanMode(0);
                // Clearing these means any verdict callback during the self-check reaches neither
                // a stale listener nor a stale suspicious-event adapter.
                this.listener = null;
                this.scanCallback = null;
                ScanUtils.prepare(this.scanner.getRemote());
                ParcelWriter writer = this.scanner.proxy.createWriter();
                writer.writeInt(10);
                ParcelReader reader = writer.execute();
                if (reader.readBoolean()) {
                    result = reader.readInt();
                }

                if (result == 0) {
                    // Only a fully successful self-check invalidates the cached APK signatures.
                    ApkSignatureReader.getInstance().clearCache();
                }

                switch (result) {
                    case -3:
                    case -21:
                    case -12:
                    case 0:
                    case 12:
                        break;
                    case -151:
                        this.statusMessage.set("scanSelf: notifyBasesCrashHandler: " + "true");
                        break;
                    case -56:
                        sCompromised = true;
                        break;
                    default:
                        throw new ScannerRuntimeException(result);
                }
            } finally {
                this.scanLock.unlock();
            }

            return sCompromised;
        } else {
            throw new IllegalStateException("Already in use");
        }
    }

    /**
     * Checks that the string is a content URI of the expected kind (a document for a file, a tree
     * for a folder) and that it really opens for reading. A FileNotFoundException leaves uriValid
     * false and becomes an IllegalArgumentException. The descriptor is closed in every case.
     */
    private void validatePath(String path, boolean isFile) {
        if (!ScanUtils.isValidUri(this.context, path, isFile)) {
            throw new IllegalArgumentException("Path: " + path + " must be a " + (isFile ? "document" : "tree"));
        }

        boolean uriValid;

        ParcelFileDescriptor fd = null;
        uriValid = false;
        try {
            fd = this.context.getContentResolver().openFileDescriptor(Uri.parse(path), "r");
            uriValid = fd.getFileDescriptor().valid();
        } catch (FileNotFoundException exception) {
            // Do nothing.
        } finally {
            IoUtils.closeQuietly(fd);
        }

        if (!uriValid) {
            throw new IllegalArgumentException("Failed to get file descriptor of " + path);
        }
    }

    /**
     * Shared path for every scan kind. All argument checks run before the lock is touched, so bad
     * input never blocks or fails with "Already in use". Only clean modes 2 and 5 pass. With lock
     * true the call waits for scanLock; otherwise it fails at once if another thread holds it.
     */
    private int scanObject(@NonNull String name, InputStream memory, @NonNull ScanEventListener listener, SuspiciousScanEventListener suspiciousListener, @Nullable String[] mask, int scanMode, int cleanMode, ScanObjectType type, boolean lock, ScanEventHandler eventHandler, boolean clearCache, KsnThreatStatProcessingMode processingMode) {
        this.statusMessage.set(null);
        if (listener == null) {
            throw new IllegalArgumentException("listener can't be null");
        } else if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("File or folder name can't be null or empty");
        } else if (!(cleanMode == 2 || cleanMode == 5)) {
            throw new IllegalArgumentException("Incorrect cleanMode");
        } else {
            if (lock) {
                this.scanLock.lock();
            } else if (!this.scanLock.tryLock()) {
                throw new IllegalStateException("Already in use");
            }

            if (!ScannerConfigurator.isShortHashesCacheEnabled()) {
                // Sets bit 0x20000 before the mode reaches the engine. Example: 512 (0x200)
                // becomes 0x20200.
                scanMode |= 0x20000;
            }

            // Stays -19 when the reply carries no result, and -19 is not among the accepted codes
            // below, so it ends in a ScannerRuntimeException.
            int result = -19;

            try {
                this.listener = listener;
                this.scanCallback = null;
                if (suspiciousListener != null) {
                    // A new adapter is built per scan with the context and the signature chain;
                    // without a suspicious listener it stays null and createVerdict skips it.
                    scanCallback = new ScanCallbackAdapter(context, suspiciousListener, sigChain);
                }

                this.scanner.setScanMode(scanMode);
                switch (type) {
                    // Command 5, followed by the clean mode, the native path, the handler handle
                    // and the processing mode id; the write order is the wire layout.
                    case File: {
                        ScanUtils.prepare(this.scanner.getRemote());
                        UpdateResult handle = this.scanner.handlerRegistry.register(eventHandler);
                        ParcelWriter writer = this.scanner.proxy.createWriter();
                        writer.writeInt(5);
                        writer.writeInt(cleanMode);
                        writer.writeString(ScanUtils.toNativePath(name));
                        writer.writeHandle(handle);
                        writer.writeInt(processingMode.getId());
                        ParcelReader reader;
                        try {
                            reader = writer.execute();
                        } finally {
                            // The handler registration is released right after execute, even if
                            // execute throws; the reply is read only afterwards.
                            handle.release();
                        }
                        if (reader.readBoolean()) {
                            result = reader.readInt();
                        }
                        break;
                    }
                    case Folder: {
                        // Command 1 also carries the mask list expanded against the folder name,
                        // or an empty list when expandNames yields null.
                        String[] names = ScanUtils.expandNames(name, mask);
                        ScanUtils.prepare(this.scanner.getRemote());
                        UpdateResult handle = this.scanner.handlerRegistry.register(eventHandler);
                        ParcelWriter writer = this.scanner.proxy.createWriter();
                        List<String> maskList = names != null ? Arrays.asList(ScanUtils.toNativePaths(names)) : new ArrayList<>(0);
                        writer.writeInt(1);
                        writer.writeInt(cleanMode);
                        writer.writeString(ScanUtils.toNativePath(name));
                        writer.writeList(maskList);
                        writer.writeHandle(handle);
                        writer.writeInt(processingMode.getId());
                        ParcelReader reader;
                        try {
                            reader = writer.execute();
                        } finally {
                            handle.release();
                        }
                        if (reader.readBoolean()) {
                            result = reader.readInt();
                        }
                        break;
                    }
                    case Stream:
                        // Streams bypass the command writer; the engine reads the stream through
                        // the pipe path and uses the cache directory.
                        result = this.scanner.scanStream(memory, name, this.pipePath, cacheDir, eventHandler, processingMode);
                        break;
                    default:
                        // -6 is not among the accepted codes, so an unknown object type ends in
                        // ScannerRuntimeException(-6).
                        result = -6;
                        break;
                }

                // Cleared as soon as the engine returns, so no callback is forwarded while the
                // result is interpreted; the finally block repeats this for exception paths.
                this.listener = null;
                this.scanCallback = null;
                // scanApplication passes clearCache as false, so its two sub-scans share the
                // signature cache.
                if (result == 0 && clearCache) {
                    ApkSignatureReader.getInstance().clearCache();
                }

                // -58 is accepted here but not in runSelfScan. For -151 the status message records
                // the target's existence, type and hidden flag together with both modes.
                switch (result) {
                    case -21:
                    case -12:
                    case -3:
                    case 0:
                    case 12:
                    case -58:
                        break;
                    case -151:
                        File file = new File(name);
                        this.statusMessage.set("scanObject, type: " + type + ", name: " + name + ", exist: " + file
                                .exists() + ", folder: " + file.isDirectory() + ", hidden: " + file.isHidden() + ", scanMode: " + scanMode + ", cleanMode:" + cleanMode);
                        break;
                    default:
                        throw new ScannerRuntimeException(result);
                }
            } finally {
                this.listener = null;
                this.scanCallback = null;
                this.scanLock.unlock();
            }

            return result;
        }
    }

    /**
     * For an OnAccess scanner, a download path gives OnDownload, otherwise clearCache gives
     * OnExecute, otherwise OnAccess. Scanning a download is never reported as OnExecute. For other
     * scanners, bit 0x8000 selects RootDetector; example: 0x8200 gives RootDetector, 0x200 gives
     * the caller's default. The file and folder scans pass clearCache as false, so only
     * scanApplication can reach OnExecute.
     */
    private KsnThreatStatProcessingMode resolveProcessingMode(int scanMode, @Nullable String filePath, boolean clearCache, KsnThreatStatProcessingMode defaultMode) {
        if (scannerType == AvObjectScanner.ScannerType.OnAccess) {
            if (DownloadDetector.isDownload(filePath)) {
                return KsnThreatStatProcessingMode.OnDownload;
            } else if (clearCache) {
                return KsnThreatStatProcessingMode.OnExecute;
            } else {
                return KsnThreatStatProcessingMode.OnAccess;
            }
        } else {
            if ((scanMode & 0x8000) != 0) {
                return KsnThreatStatProcessingMode.RootDetector;
            } else {
                return defaultMode;
            }
        }
    }

    /**
     * Stream names pass through untouched. Content URIs are validated against the expected kind
     * and kept. Anything else goes through resolvePath.
     */
    private String normalizePath(ScanObjectType objectType, String path) {
        final boolean folderNeeded;

        switch (objectType) {
            case File:
                folderNeeded = false;
                break;
            case Folder:
                folderNeeded = true;
                break;
            case Stream:
                return path;
            default:
                throw new IllegalStateException("Wrong ScanObjectType: " + objectType.toString());
        }

        if (SafDocumentUtils.isContentUri(path)) {
            validatePath(path, !folderNeeded);
            return path;
        }

        return resolvePath(path, folderNeeded);
    }

    /**
     * A directory is accepted only when a folder is wanted. On Android Q and later, a
     * non-directory that cannot be read or is not a regular file is retried as a storage-access
     * document URI. That URI replaces the path only if the conversion succeeds and the URI
     * validates.
     */
    private String resolvePath(String path, boolean folderNeeded) {
        final File object = new File(path);
        if (object.isDirectory()) {
            if (folderNeeded) {
                return path;
            } else {
                throw new IllegalArgumentException("Path: " + path + " must be a folder");
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (!object.canRead() || !object.isFile())) {
                final Uri toDocumentUri = SafDocumentUtils.toDocumentUri(context, path);
                if (toDocumentUri != null) {
                    path = toDocumentUri.toString();
                    validatePath(path, !folderNeeded);
                    return path;
                }
            }

            if (folderNeeded) {
                throw new IllegalArgumentException("Path: " + path + " must be a file");
            } else {
                return path;
            }
        }
    }

    /**
     * Command 0 with the folder and the mask, where a null mask is sent as an empty list. It
     * synchronizes on the engine object rather than scanLock. It returns 0 when the reply has no
     * result.
     */
    public int getFilesCount(String folderName, String[] mask) {
        if (folderName == null) {
            throw new IllegalArgumentException("folderName can't be null");
        } else {
            List<String> maskList;
            if (mask == null) {
                maskList = new ArrayList<>();
            } else {
                maskList = Arrays.asList(mask);
            }

            synchronized (this.scanner) {
                ParcelWriter writer = this.scanner.proxy.createWriter();
                writer.writeInt(0);
                writer.writeString(folderName);
                writer.writeList(maskList);
                ParcelReader reader = writer.execute();
                return reader.readBoolean() ? reader.readInt() : 0;
            }
        }
    }

    /**
     * Command 6. A reply without a result counts as not a directory, so scanApplication then scans
     * the source as a file.
     */
    public boolean isDirectory(String path) {
        ParcelWriter writer = this.scanner.proxy.createWriter();
        writer.writeInt(6);
        writer.writeString(path);
        ParcelReader reader = writer.execute();
        return reader.readBoolean() ? reader.readBoolean() : false;
    }

    public boolean isPaused() {
        return this.paused;
    }

    @Override
    public boolean isScanInProgress() {
        // True while any thread holds the lock, including callers who took it through lock().
        return this.scanLock.isLocked();
    }

    /**
     * The check and the update share pauseLock, so two concurrent pause calls cannot both succeed.
     * The engine is paused before the flag is set.
     */
    @Override
    public void pauseScan() {
        if (!this.isScanInProgress()) {
            throw new IllegalStateException("Scanning is not running");
        } else {
            synchronized (this.pauseLock) {
                if (this.paused) {
                    throw new IllegalStateException("Scanning is already paused");
                } else {
                    this.scanner.setPaused(true);
                    this.paused = true;
                }
            }
        }
    }

    @Override
    public void resumeScan() {
        if (!this.isScanInProgress()) {
            throw new IllegalStateException("Scanning is not running");
        } else {
            synchronized (this.pauseLock) {
                if (!this.paused) {
                    throw new IllegalStateException("Scanning is not paused");
                } else {
                    this.scanner.setPaused(false);
                    this.paused = false;
                    // Wakes one thread waiting in scanApplication, which then sees paused false
                    // and leaves its wait loop.
                    this.pauseLock.notify();
                }
            }
        }
    }

    @Override
    public void scanFile(@NonNull String name, int scanMode, int cleanMode, @NonNull ScanEventListener listener, SuspiciousScanEventListener suspiciousListener, boolean lock) {
        // Normalizing first lets a Q-and-later document URI replace the path before it reaches
        // scanObject and the download check.
        name = normalizePath(ScanObjectType.File, name);

        ScanObjectType type = ScanObjectType.File;
        ScanOrigin origin = ScanOrigin.File;

        // clearCache is true, so a successful file scan empties the signature cache.
        scanObject(name, null, listener, suspiciousListener, null, scanMode, cleanMode, type, lock,
                new ScanEventHandler(this.context, this, scanMode), true, resolveProcessingMode(scanMode, name, false,
                        KsnThreatStatProcessingMode.ScannerScanFile));
    }

    @Override
    public void scanFile(@NonNull String name, int scanMode, int cleanMode, @NonNull ScanEventListener listener, boolean lock) {
        this.scanFile(name, scanMode, cleanMode, listener, null, lock);
    }

    public void scanFolder(@NonNull String name, int scanMode, int cleanMode, @NonNull ScanEventListener listener, SuspiciousScanEventListener suspiciousListener, String[] mask, boolean lock) {
        // Tracer section bracketing the folder scan; normalization and the scan both run inside
        // it.
        AppWhiteListTracer.begin(AppWhiteListTracer.SCAN_FOLDER);

        name = normalizePath(ScanObjectType.Folder, name);

        ScanObjectType type = ScanObjectType.Folder;
        ScanOrigin origin = ScanOrigin.Folder;

        this.scanObject(name, null, listener, suspiciousListener, mask, scanMode, cleanMode, type, lock,
                new ScanEventHandler(this.context, this, scanMode), true, resolveProcessingMode(scanMode, name, false,
                        KsnThreatStatProcessingMode.ScannerScanFolder));
        AppWhiteListTracer.end(AppWhiteListTracer.SCAN_FOLDER);
    }

    @Override
    public void scanFolder(@NonNull String name, int scanMode, int cleanMode, @NonNull ScanEventListener listener, String[] mask, boolean lock) {
        this.scanFolder(name, scanMode, cleanMode, listener, null, mask, lock);
    }

    public void scanInstalledApplication(ApplicationInfo pkgInfo, int cleanMode, ScanEventListener listener, SuspiciousScanEventListener suspiciousListener, boolean lock) {
        // 512 is the default scan mode for installed-app scans.
        this.scanInstalledApplication(pkgInfo, cleanMode, listener, suspiciousListener, lock, 512);
    }

    @Override
    public void scanInstalledApplication(ApplicationInfo pkgInfo, int cleanMode, ScanEventListener listener, SuspiciousScanEventListener suspiciousListener, boolean lock, int scanMode) {
        this.scanApplication(pkgInfo, cleanMode, listener, lock, scanMode, false, suspiciousListener);
    }

    public void scanInstalledApplication(ApplicationInfo pkgInfo, int cleanMode, ScanEventListener listener, SuspiciousScanEventListener suspiciousListener, boolean lock, boolean memoryCheck) {
        this.scanInstalledApplication(pkgInfo, cleanMode, listener, suspiciousListener, lock, 512);
    }

    public void scanInstalledApplication(ApplicationInfo pkgInfo, int cleanMode, ScanEventListener listener, boolean lock) {
        this.scanInstalledApplication(pkgInfo, cleanMode, listener, null, lock, 512);
    }

    public void scanMemory(InputStream stream, int scanMode, ScanEventListener listener, SuspiciousScanEventListener suspiciousListener, boolean lock) {
        ScanObjectType type = ScanObjectType.Stream;
        ScanOrigin origin = ScanOrigin.Memory;

        // The clean mode is fixed at 2, which passes scanObject's check, and "Memory" serves as
        // the object name.
        this.scanObject("Memory", stream, listener, suspiciousListener, null, scanMode, 2, type, lock,
                new ScanEventHandler(this.context, this, scanMode), true, resolveProcessingMode(scanMode, null, false,
                        KsnThreatStatProcessingMode.ScannerScanMemory));
    }

    public void scanMemory(InputStream stream, int scanMode, ScanEventListener listener, boolean lock) {
        this.scanMemory(stream, scanMode, listener, null, lock);
    }

    @Override
    public CompromiseCheck scanSelf(ScanContext context) {
        // Wraps the boolean from runSelfScan into a CompromisedState.
        boolean isCompromised = this.runSelfScan();
        return new CompromisedState(isCompromised);
    }

    /**
     * Does not take scanLock, so it can be called while a scan holds scanLock. It sends command 7
     * without reading a reply.
     */
    @Override
    public void stopScan() {
        synchronized (this.pauseLock) {
            // Clearing the flag and notifying all waiters lets any thread blocked in
            // scanApplication's pause loop finish.
            this.paused = false;
            this.pauseLock.notifyAll();
        }
        ParcelWriter writer = this.scanner.proxy.createWriter();
        writer.writeInt(7);
        writer.close();
    }

    @Override
    public final void lock() {
        // Lets a caller hold scanLock across several scans; scan calls made from the same thread
        // then re-enter it.
        this.scanLock.lock();
    }

    @Override
    public final ThreatVerdict createVerdict(int eventType, int resultCode, ScanObject mainObject, ThreatType threatType) {
        ThreatVerdict verdict = new ThreatVerdict(0);
        ScanCallbackAdapter callback = this.scanCallback;
        if (callback != null) {
            callback.report(mainObject, null, eventType, resultCode);
        }

        switch (eventType) {
            // These events are not passed to the listener.
            case 12:
            case 13:
            case 14:
            case 15:
                break;
            default: {
                if (this.listener != null) {
                    if (eventCodeMap[eventType][0] == -1) {
                        throw new RuntimeException("Unsupported event code");
                    }
                    // Convert the result code
                    if (eventCodeMap[eventType][1] == 1) {
                        resultCode = resultCodeMap[resultCode];
                        if (resultCode == -1) {
                            throw new RuntimeException("Unsupported result code");
                        }
                    }
                    int action = this.listener.onScanEvent(eventCodeMap[eventType][0], resultCode, mainObject, threatType);
                    verdict = new ThreatVerdict(action);
                }

                // Only actions 0, 1 and 2 survive, and any other value becomes 0. Action 2 also
                // resumes a paused scan, then keeps verdict 2.
                switch (verdict.code) {
                    case 2:
                        if (this.isPaused()) {
                            this.resumeScan();
                        }
                    case 0: // fall through
                    case 1:
                        break;
                    default:
                        verdict = new ThreatVerdict(0);
                }
                break;
            }
        }

        return verdict;
    }

    /**
     * Holds scanLock across both sub-scans. Bit 0x1000 is added when suspiciousListener is given. The
     * processing mode is computed once and shared by both sub-scans. clearCache is passed to
     * scanObject as false, so the signature cache survives between them.
     */
    @Override
    public final void scanApplication(@NonNull ApplicationInfo pkgInfo, int cleanMode, @NonNull ScanEventListener listener, boolean lock, int preScanMode, boolean clearCache, @Nullable SuspiciousScanEventListener suspiciousListener) {
        // The tracker wraps the listener and decides whether the second, native-library sub-scan
        // runs.
        final ScanTracker wrapper = new ScanTracker(listener);
        if (suspiciousListener != null) {
            preScanMode |= 0x1000;
        }

        ScanOrigin origin = ScanOrigin.InstalledApplication;
        // The handler is bound to the package name, unlike the path-based handlers of the other
        // scans.
        ScanEventHandler eventHandler = new ScanEventHandler(context, this, pkgInfo.packageName, preScanMode);

        // Taken before the package's signature reader opens. Each sub-scan re-enters scanLock,
        // which succeeds even with lock false because this thread already holds it.
        if (lock) {
            this.scanLock.lock();
        } else if (!this.scanLock.tryLock()) {
            throw new IllegalStateException("Already in use");
        }

        try {
            // Opened per package and released in the finally block after both sub-scans, even if
            // one throws.
            ApkSignatureReader.open(pkgInfo.packageName);
            try {
                KsnThreatStatProcessingMode processingMode = resolveProcessingMode(preScanMode, null, clearCache, KsnThreatStatProcessingMode.ScannerScanApp);
                // The source path is scanned as a folder or a file depending on the engine's
                // isDirectory answer. If the tracker reports the scan done, or that path finished,
                // the native libraries are skipped.
                this.scanObject(pkgInfo.publicSourceDir, null, wrapper, suspiciousListener, null, preScanMode, cleanMode, isDirectory(pkgInfo.publicSourceDir) ? ScanObjectType.Folder : ScanObjectType.File, lock, eventHandler, false, processingMode);
                if (wrapper.done || wrapper.isFinished(pkgInfo.publicSourceDir)) {
                    return;
                }

                // The native-library folder is scanned only when it is set, exists and is
                // readable, and the tracker has not asked to skip it.
                if (pkgInfo.nativeLibraryDir != null && !wrapper.skipNative) {
                    File nativeLibsFolder = new File(pkgInfo.nativeLibraryDir);
                    if (nativeLibsFolder.exists() && nativeLibsFolder.canRead()) {
                        this.scanObject(pkgInfo.nativeLibraryDir, null, wrapper, suspiciousListener, null, preScanMode, cleanMode, ScanObjectType.Folder, lock, eventHandler, false, processingMode);
                    }
                }
            } finally {
                ApkSignatureReader.release(pkgInfo.packageName);
            }

            // Keeps the calling thread here until resumeScan or stopScan clears the flag. The loop
            // re-checks after every wakeup, and an interrupt does not end the wait.
            if (this.paused) {
                synchronized (pauseLock) {
                    while (this.paused) {
                        try {
                            pauseLock.wait();
                        } catch (InterruptedException exception) {
                            // Do nothing.
                        }
                    }
                }
            }
        } finally {
            this.scanLock.unlock();
        }
    }

    @Override
    public final void setTelemetryListener(TelemetryListener listener) {
        // A null listener detaches telemetry; any other listener is wrapped in a TelemetryAdapter
        // first.
        if (listener == null) {
            this.scanner.setTelemetryListener(null);
        } else {
            this.scanner.setTelemetryListener(new TelemetryAdapter(listener));
        }
    }

    @Override
    public final boolean tryLock() {
        // Non-blocking counterpart of lock(); it returns false while another thread holds
        // scanLock.
        return this.scanLock.tryLock();
    }

    @Override
    public final void unlock() {
        // Must follow a successful lock() or tryLock() on the same thread.
        this.scanLock.unlock();
    }
}
