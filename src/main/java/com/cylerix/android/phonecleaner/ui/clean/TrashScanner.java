/*
 * Singleton that scans storage for trash, optionally cleans it, and reports the results to
 * listeners and to persistent keys. scanState moves from 0 (idle) to 1 (scanning, in
 * startScanWithCallback) to 2 (cleaning, in startClean), and finishScan returns it to 0. Scanning
 * and cleaning run on the io scheduler and deliver their results on the main thread.
 * GlobalTrashObserver stores the scan result in trash and decides whether cleaning follows. Three
 * kinds of listener wait for results: CleanResultCallback for scans, ScanProgressCallback for
 * clean requests from startScan, and the single ScanCompleteListener from awaitScan; finishScan
 * notifies and clears all of them.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import androidx.collection.ArrayMap;

import com.cylerix.android.phonecleaner.data.model.GlobalTrash;
import com.cylerix.android.phonecleaner.data.model.UselessApk;
import com.cylerix.android.phonecleaner.util.AppUtils;
import com.cylerix.android.phonecleaner.util.CleanStrategy;
import com.cylerix.android.phonecleaner.util.PermissionHelper;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import common.lang.text.builder.KeyBuilder;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.common.AppConstants;
import com.pelrivik.android.base.model.AppInfo;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.KvStore;
import com.pelrivik.android.base.utils.FormatUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TrashScanner {
    /**
     * Result of the last scan. It is null until a scan delivers or setTrash is called, and
     * clearTrash sets it back to null.
     */
    GlobalTrash trash;
    private ScanCompleteListener completeCallback;
    /**
     * Listeners from startScanWithCallback, each added once; finishScan notifies them and empties
     * the list.
     */
    private List<CleanResultCallback> completeCallbacks = new ArrayList();
    private long startSize;
    /**
     * Value returned by the last GlobalTrash.cleanAll, passed to ScanProgressCallback.onProgress
     * and zeroed in finishScan.
     */
    private long cleanedSize;
    /**
     * Options merged from startScan calls; finishScan sets them back to null so the next request
     * starts fresh.
     */
    private ScanOptions cleanOptions;
    /**
     * Subscription of the running scan, kept so awaitScan can cancel it; null at other times.
     */
    Disposable scanDisposable;
    /**
     * Callbacks from startScan. A non-empty list means the scan must be followed by cleaning.
     */
    List<ScanProgressCallback> scanCallbacks = new ArrayList<>();

    /**
     * 0 means idle, 1 means scanning and 2 means cleaning.
     */
    private int scanState = 0;
    private int sourceType = 0;

    private TrashScanner() {

    }

    private static volatile TrashScanner instance;

    /**
     * Double-checked locking on the volatile field creates the instance only once, even when
     * several threads make the first call at the same time.
     */
    public static TrashScanner getInstance() {
        if (instance == null) {
            synchronized (TrashScanner.class) {
                if (instance == null) {
                    instance = new TrashScanner();
                }
            }
        }
        return instance;
    }



    /**
     * The runnable reads trash when it runs, not when it is scheduled, so the report includes any
     * removals made during the delay.
     */
    Runnable reportRunnable = () -> {
        long totalSize = getTrashSize();
        long ramSize = trash == null ? 0 : trash.ramSize;
        CleanStrategy.instance.showCleanNotification(totalSize, ramSize, sourceType, 2);
        KvStore.getInstance().putLong("scan_result_size", totalSize);
        KvStore.getInstance().putBoolean("refresh_home_rom", true);
    };

    public void scheduleReport() {
        try {
            // Removing before posting keeps at most one report pending, so several calls within
            // the delay from AppUtils.getRandomDelay collapse into a single report.
            AppContext.getHandler().removeCallbacks(reportRunnable);
            AppContext.postDelayed(reportRunnable, AppUtils.getRandomDelay());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void clearTrash() {
        // The RAM size is read before trash is dropped, so the notification still carries it.
        long ramSize = trash == null ? 0 : trash.ramSize;
        trash = null;
        CleanStrategy.instance.showCleanNotification(0, ramSize, sourceType, 3);
        KvStore.getInstance().putLong("scan_result_size", 0);
        KvStore.getInstance().putBoolean("refresh_home_rom", true);
    }

    /**
     * Runs cleanAll on an io thread, then calls finishScan on the main thread with success or the
     * error. With no trash nothing is cleaned, but the run still finishes as a success.
     */
    final void startClean() {
        scanState = 2;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            public void subscribe(ObservableEmitter<Boolean> flowableEmitter) throws Exception {
                if (trash != null) {
                    cleanedSize = trash.cleanAll(cleanOptions);
                }
                flowableEmitter.onNext(true);
                flowableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onError(Throwable th) {
                th.printStackTrace();
                finishScan(false, th);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Object o) {
                finishScan(true, null);
            }
        });
    }

    public void setStartSize(long startSize) {
        this.startSize = startSize;
    }

    /**
     * Lets a caller wait for the current work. When idle, the listener is called at once. While
     * scanning, the scan is cut short and the existing trash is cleaned or reported as it is.
     * While cleaning, the listener waits for finishScan. Only one listener is kept, so a second
     * call before finishScan replaces the first.
     */
    public void awaitScan(ScanCompleteListener scanCompleteListener) {
        if (scanState == 0) {
            scanCompleteListener.onComplete();
            return;
        }
        this.completeCallback = scanCompleteListener;
        if (scanState == 1) {
            if (scanDisposable != null) {
                // After disposal GlobalTrashObserver never completes, so this method must drive
                // the next step itself; trash keeps whatever it held before.
                scanDisposable.dispose();
                scanDisposable = null;
            }
            if (!scanCallbacks.isEmpty()) {
                startClean();
            } else {
                    finishScan(true, null);
            }
        }
    }

    /**
     * Entry point for a scan-then-clean request. Without storage permission the callback, if there
     * is one, gets an error at once; otherwise the work is posted through AppContext.post.
     */
    public void startScan(ScanProgressCallback callback, ScanOptions options) {
        if (PermissionHelper.hasStoragePermission()) {
            AppContext.post(new Runnable() {
                public void run() {
                    // A null callback still adds a placeholder, so scanCallbacks is non-empty and
                    // cleaning follows the scan; a real callback that is already queued is not
                    // added again.
                    if (callback == null) {
                        scanCallbacks.add(new NoOpScanCallback(TrashScanner.this));
                    } else if (!scanCallbacks.contains(callback)) {
                        scanCallbacks.add(callback);
                    }
                    // Options stay fixed once cleaning has started. The first request sets them. A
                    // later request changes cleanAll only while it is currently true: true then
                    // false gives false, and false then true stays false.
                    if (scanState != 2) {
                        if (cleanOptions == null) {
                            cleanOptions = options == null ? new ScanOptions() : options;
                        } else if (cleanOptions.cleanAll && options != null) {
                            cleanOptions.cleanAll = options.cleanAll;
                        }
                    }
                    // Only an idle scanner acts here. A scan or clean already in progress picks up
                    // the new callback when it finishes.
                    if (scanState == 0) {
                        long lastScanTime = KeyBuilder.elapsedSince("last_scanning_time", 0, System.currentTimeMillis());
                        // 900000 ms is 15 minutes. Within that time the earlier scan's trash is
                        // cleaned directly, or the request simply finishes if that trash is empty,
                        // instead of rescanning.
                        if (lastScanTime < 900000L) {
                            long trashSize = getTrashSize();
                            if (trashSize > 0) {
                                startClean();
                            } else {
                                finishScan(true, null);
                            }
                        } else if (PermissionHelper.hasStoragePermission()) {
                            // Posted again so the scan starts after this runnable returns. Passing
                            // false stamps a new last_scanning_time.
                            AppContext.post(() -> TrashScanner.this.startScanWithCallback(null, false));
                        }
                    }
                }
            });
            return;
        }
        if (callback != null) {
            callback.onError(new RuntimeException("No Storage Permission"));
        }
    }

    public long getTrashSize() {
        return trash != null ? this.trash.getTotalSize() : 0;
    }

    /**
     * Queues scanListener once and starts a scan if the scanner is idle. If reuseRecentScan is
     * true, the scanner is idle and the last scan was stamped less than 15 minutes ago, it
     * finishes at once with the current trash instead of scanning.
     */
    public void startScanWithCallback(CleanResultCallback scanListener, boolean reuseRecentScan) {
        if (scanListener != null && !completeCallbacks.contains(scanListener)) {
            completeCallbacks.add(scanListener);
        }
        if (!reuseRecentScan) {
            KvStore.getInstance().putLong("last_scanning_time", System.currentTimeMillis());
        } else {
            long firstOpen = 0;
            try {
                // If reading the key fails, firstOpen stays 0, the elapsed time is huge, and a
                // full scan runs.
                firstOpen = KvStore.getInstance().getLong("last_scanning_time", 0L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long sinceLastScan = System.currentTimeMillis() - firstOpen;
            if (sinceLastScan < 15 * 60 * 1000 && scanState == 0) {
                finishScan(true, null);
                return;
            }
        }
        // When a scan or clean is already running, the queued listener is notified later through
        // finishScan.
        if (scanState != 0) {
            return;
        }
        scanState = 1;
        try {
            // The GlobalTrash is built on an io thread and handed to GlobalTrashObserver on the
            // main thread.
            Observable.create(emitter -> {
                GlobalTrash tempTrash = new GlobalTrash();
                ArrayMap<String, List<AppInfo>> appsMap = DeviceUtils.getInstalledAppsMap(AppContext.getInstance().getContext());
                // App cache and uninstall residue are scanned only when the installed-app map is
                // non-empty; ad trash, useless APKs and thumbnails are always scanned.
                if (!appsMap.isEmpty()) {
                    tempTrash.appCache = TrashScanner2.getInstance().scanAppCache(appsMap, false);
                    tempTrash.uninstallResidual = TrashScanner2.getInstance().findUninstallResidual(AppConstants.externalStoragePath, appsMap.get("no_system_app_key"), false);
                }

                tempTrash.adTotalTrash = TrashScanner2.getInstance().scanAdTrash(false);
                tempTrash.uselessApk = TrashScanner2.getInstance().getUselessApks(false);

                tempTrash.dcimThumbnails = TrashScanner2.getInstance().getThumbnailsTrash();

                tempTrash.ramSize = 0L;
                emitter.onNext(tempTrash);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new GlobalTrashObserver(this));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Single exit point for both scan and clean. It notifies every waiting listener with success
     * or th, then resets the options, cleanedSize and scanState, in that order, after all
     * listeners have run.
     */
    void finishScan(boolean success, Throwable th) {
        long trashSize = getTrashSize();
        this.scheduleReport();
        TrashScanner2.getInstance().refreshMemoryPercent();
        for (CleanResultCallback scanStatuCallback : this.completeCallbacks) {
            if (success) {
                FormatUtil.StorageInfo storageSize = FormatUtil.getStorageInfo();
                // Written once per listener, and only on success: the device trash figure minus
                // what this scan still holds, e.g. 800 minus 300 gives 500.
                KvStore.getInstance().putLong("sp_key_default_trash", storageSize.trashSize - trashSize);
                scanStatuCallback.onComplete();
            } else {
                scanStatuCallback.onError(th);
            }
        }
        this.completeCallbacks.clear();
        if (!this.scanCallbacks.isEmpty()) {
            long currentTimeMillis = System.currentTimeMillis();
            KvStore.getInstance().putLong("last_scanning_time", currentTimeMillis);
            // last_clean_trash_time is set to 0 while trash remains after cleaning, and to the
            // current time when none is left.
            KvStore.getInstance().putLong("last_clean_trash_time", trashSize > 0 ? 0L : currentTimeMillis);
            for (ScanProgressCallback scanCallback : this.scanCallbacks) {
                if (success) {
                    scanCallback.onProgress(this.cleanedSize);
                } else {
                    scanCallback.onError(th);
                }
            }
            this.scanCallbacks.clear();
        }
        if (this.completeCallback != null) {
            this.completeCallback.onComplete();
            this.completeCallback = null;
        }
        cleanOptions = null;
        cleanedSize = 0;
        scanState = 0;
    }

    /**
     * Removes one APK path through the current trash's UselessApk; does nothing when there is no
     * trash or no APK data.
     */
    public void cleanApk(String path) {
        UselessApk uselessApk;
        if (trash != null) {
            uselessApk = trash.uselessApk;
            if (uselessApk != null) {
                uselessApk.clean(path);
                return;
            }
            return;
        }
    }

    /**
     * Replaces the scan result without scanning and schedules a report of the new size.
     */
    public void setTrash(GlobalTrash globalTrash) {
        trash = globalTrash;
        this.scheduleReport();
    }

    public void removeTrash(List<String> paths, boolean cleanRam) {
        if (trash != null) {
            trash.remove(paths, cleanRam);
        }
        this.scheduleReport();
    }

    /**
     * Reports at once instead of through scheduleReport. The size sent is the remaining trash
     * minus startSize, e.g. startSize 0 with 300 remaining gives 300.
     */
    public void removeTrashAndReport(List<String> paths, boolean cleanRam, boolean showResultActivity) {
        long resultSize;
        if (trash != null) {
            trash.remove(paths, cleanRam);
        }
        resultSize = getTrashSize() - this.startSize;
        long ramSize = trash == null ? 0L : trash.ramSize;
        CleanStrategy.instance.showCleanNotification(resultSize, ramSize, sourceType, 1);
        KvStore.getInstance().putLong("scan_result_size", resultSize);
        KvStore.getInstance().putBoolean("refresh_home_rom", true);
    }

    public interface CleanResultCallback {

        void onComplete();

        void onError(Throwable th);
    }

    /**
     * Single waiter registered through awaitScan.
     */
    public interface ScanCompleteListener {
        void onComplete();
    }

    /**
     * onProgress receives the value cleanAll returned, or 0 when there was no trash to clean.
     */
    public interface ScanProgressCallback {

        void onProgress(long cleanedSize);

        void onError(Throwable th);
    }
}
