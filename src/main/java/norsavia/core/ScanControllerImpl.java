package norsavia.core;

import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;

import com.norsavia.antivirus.ScanEventListener;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ThreatInfo2;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.multithread.ObjectStatus;
import com.norsavia.antivirus.multithread.ScanController;
import com.norsavia.antivirus.multithread.ScanSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Scans folders and installed applications on several threads, each with its own scanner, and
 * reports every object to a multithread listener.
 */
public final class ScanControllerImpl implements ScanController {
    private final ScannerProvider provider;
    private final int threadCount;
    private final ReentrantLock scanLock = new ReentrantLock();
    private final List<Scanner> active = new ArrayList<>();
    private volatile boolean stopped;

    ScanControllerImpl(ScannerProvider provider, int threadCount) {
        this.provider = provider;
        this.threadCount = Math.max(1, threadCount);
    }

    @Override
    public void scan(ScanSettings settings, int scanMode, com.norsavia.antivirus.multithread.ScanEventListener listener) {
        List<File> folders = new ArrayList<>();
        if (settings.getFolder() != null) {
            folders.add(settings.getFolder());
        }
        for (String folder : settings.getAdditionalFolders()) {
            folders.add(new File(folder));
        }
        scanObjects(folders, settings, scanMode, listener);
    }

    /** Scans the folders (less the excluded ones) and the settings' applications. */
    public void scanObjects(List<File> folders, ScanSettings settings, int scanMode,
                            final com.norsavia.antivirus.multithread.ScanEventListener listener) {
        scanLock.lock();
        stopped = false;
        try {
            final List<Object> work = new ArrayList<>();
            final List<String> excluded = settings.getFoldersToExclude();
            for (File folder : folders) {
                collect(folder, excluded, work);
            }
            work.addAll(settings.getApplications());
            final AtomicInteger next = new AtomicInteger();
            final int mode = scanMode;
            Thread[] threads = new Thread[threadCount];
            for (int t = 0; t < threads.length; t++) {
                threads[t] = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Scanner scanner = provider.createLocalScanner();
                        synchronized (active) {
                            active.add(scanner);
                        }
                        try {
                            int i;
                            while (!stopped && (i = next.getAndIncrement()) < work.size()) {
                                scanOne(scanner, work.get(i), mode, listener);
                            }
                        } finally {
                            synchronized (active) {
                                active.remove(scanner);
                            }
                        }
                    }
                });
                threads[t].start();
            }
            for (Thread thread : threads) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        } finally {
            scanLock.unlock();
        }
    }

    private static void collect(File file, List<String> excluded, List<Object> out) {
        if (excluded.contains(file.getAbsolutePath())) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    collect(child, excluded, out);
                }
            }
        } else if (file.isFile()) {
            out.add(file);
        }
    }

    private void scanOne(Scanner scanner, Object item, int mode,
                         final com.norsavia.antivirus.multithread.ScanEventListener listener) {
        final ScanObject[] current = new ScanObject[1];
        ScanEventListener events = new ScanEventListener() {
            @Override
            public int onScanEvent(int action, int result, ThreatInfo2 info, ThreatType type) {
                ScanObject object = (ScanObject) info;
                if (action == 0) {
                    current[0] = object;
                    listener.onScanObjectBegin(object);
                } else if (action == 1) {
                    listener.onMalwareDetected(object, object, type);
                } else if (action == 2) {
                    listener.onScanObjectEnd(object, ObjectStatus.Ok);
                }
                return stopped ? 2 : 0;
            }
        };
        try {
            if (item instanceof File) {
                scanner.scanFile(((File) item).getAbsolutePath(), mode, 2, events, true);
            } else {
                scanner.scanInstalledApplication((ApplicationInfo) item, 2, events, null, true, mode);
            }
        } catch (RuntimeException e) {
            if (current[0] != null) {
                listener.onScanObjectEnd(current[0], ObjectStatus.UnknownError);
            }
        }
    }

    @Override
    public int getFilesCount(String path, String[] extensions) {
        List<Object> files = new ArrayList<>();
        List<String> excluded = new ArrayList<>();
        if (extensions != null) {
            for (String extension : extensions) {
                excluded.add(extension);
            }
        }
        collect(new File(path), excluded, files);
        return files.size();
    }

    @Override
    public void pauseScan() {
        synchronized (active) {
            for (Scanner scanner : active) {
                scanner.pauseScan();
            }
        }
    }

    @Override
    public void resumeScan() {
        synchronized (active) {
            for (Scanner scanner : active) {
                scanner.resumeScan();
            }
        }
    }

    @Override
    public void stopScan() {
        stopped = true;
        synchronized (active) {
            for (Scanner scanner : active) {
                if (scanner.isScanInProgress()) {
                    scanner.stopScan();
                }
            }
        }
    }

    @Override
    public boolean isScanInProgress() {
        return scanLock.isLocked();
    }
}
