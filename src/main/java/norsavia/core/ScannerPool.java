package norsavia.core;

import com.norsavia.antivirus.ScanEventListener;

import java.lang.ref.WeakReference;

/**
 * Holds up to two local scanners through weak references. A scanner with no other strong holder
 * may be collected and is then recreated on demand.
 */
public class ScannerPool {
    private final ScannerProvider provider;
    private final WeakReference<ScannerInstance>[] scannerCache;

    public ScannerPool(ScannerProvider provider) {
        this.scannerCache = new WeakReference[2];
        this.provider = provider;
    }

    /**
     * index must be 0 or 1. With create set, the scanner is always retained before return. A newly
     * built scanner is retained whatever create is. An existing one is returned without create
     * only if usable, else null.
     */
    private ScannerInstance getCachedScanner(int index, boolean create) {
        WeakReference<ScannerInstance> allegedScannerRef = this.scannerCache[index];
        ScannerInstance allegedScanner = allegedScannerRef == null ? null : allegedScannerRef.get();
        if (allegedScanner == null) {
            // Second check under the lock, so two threads racing on an empty slot create only one
            // scanner.
            synchronized (this) {
                ScannerInstance scanner;
                allegedScannerRef = this.scannerCache[index];
                allegedScanner = allegedScannerRef == null ? null : allegedScannerRef.get();
                if (allegedScanner == null) {
                    scanner = (ScannerInstance) this.provider.createLocalScanner();
                    this.scannerCache[index] = new WeakReference<>(scanner);
                    scanner.retain();
                    return scanner;
                }
            }
        }
        ScannerInstance scanner = allegedScanner;
        if (create) {
            scanner.retain();
            return scanner;
        } else if (allegedScanner.isUsable()) {
            allegedScanner.retain();
            return allegedScanner;
        } else {
            return null;
        }
    }

    /**
     * Prefers the first usable cached scanner. If none is usable, falls back to slot 0 with create
     * set.
     */
    public final ScannerInstance acquireScanner() {
        ScannerInstance scanner;
        for (int index = 0; index < this.scannerCache.length; index++) {
            scanner = getCachedScanner(index, false);
            if (scanner != null) {
                return scanner;
            }
        }
        return getCachedScanner(0, true);
    }

    public final void scanFile(String path, int flags, int extFlags, ScanEventListener listener) {
        ScannerInstance scanner = acquireScanner();
        try {
            scanner.scanFile(path, flags, extFlags, listener, true);
        } finally {
            // Released even if scanning throws.
            scanner.release();
        }
    }
}
