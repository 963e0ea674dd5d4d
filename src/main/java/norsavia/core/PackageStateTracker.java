/*
 * Keeps persistent lists of packages whose install, replacement or removal still has to be
 * processed. It finds such changes by comparing installed packages against a stored scan snapshot.
 * scanInstalledPackages queues changes through addPackage into per-state files,
 * collectPendingTasks turns those files back into PackageChangeTask objects, and each task calls
 * removePackage when it runs. Installs and replacements share one file pair, so a replacement is
 * replayed as an install. All public methods synchronize on the tracker, so scans, additions and
 * removals never interleave.
 */
package norsavia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norsavia.antivirus.impl.appinstallationcontroller.PackageState;
import com.norsavia.impl.NorsaViaImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class PackageStateTracker {
    private final Context appContext;
    /**
     * Reset at the start of each scan and read at its end to decide whether the new snapshot is
     * saved.
     */
    private boolean addFailed;

    PackageStateTracker(Context context) {
        appContext = context;
    }

    /**
     * Maps a state to its data and index files and opens them. Any other state throws
     * IllegalStateException, which every caller here catches.
     */
    private StateFiles resolveStateFiles(PackageState state) {
        File dataFile;
        File indexFile;
        switch (state) {
            case PackageInstalled:
            case PackageReplaced:
                dataFile = PackagePaths.installedStateFile(appContext);
                indexFile = PackagePaths.installedIndexFile(appContext);
                break;
            case PackageRemoved:
                dataFile = PackagePaths.removedStateFile(appContext);
                indexFile = PackagePaths.removedIndexFile(appContext);
                break;
            default:
                throw new IllegalStateException("Unexpected package state: " + state);
        }
        FileSnapshot<String> snapshot = ListStore.open(
                indexFile, dataFile, PackagePaths.getKeyFormat(),
                PackagePaths.getValueFormat(), FileSnapshot.DEFAULT_POLICY);
        return new StateFiles(snapshot, dataFile);
    }

    /**
     * Errors are swallowed so that refreshAllStates still moves on to the next state.
     */
    private synchronized void updateStateFile(PackageState state) {
        try {
            StateFiles files = resolveStateFiles(state);
            FileSnapshot<String> snapshot = files.snapshot;
            snapshot.flush();
            ListStore.save(snapshot, files.file, PackagePaths.getValueFormat());
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns an empty list when the SDK or scanner is not initialized. If reading the removed
     * list fails, the install tasks already built are still returned.
     */
    public final synchronized List<PackageChangeTask> collectPendingTasks() {
        List<PackageChangeTask> tasks = new ArrayList<>();
        if (!NorsaViaImpl.getInstance().initialized ||
                !ScanService.getInstance().isInitialized()) {
            return tasks;
        }
        try {
            FileSnapshot<String> installed = ListStore.open(
                    PackagePaths.installedIndexFile(appContext),
                    PackagePaths.installedStateFile(appContext),
                    PackagePaths.getKeyFormat(),
                    PackagePaths.getValueFormat(),
                    FileSnapshot.DEFAULT_POLICY);

            for (String item : installed.getItems()) {
                // Tasks are created with refreshCache true, so running one deletes its own pending
                // entry.
                PackageChangeTask task = PackageTaskFactory.getInstance()
                        .create(appContext, item, PackageState.PackageInstalled, true);
                tasks.add(task);
            }

            FileSnapshot<String> removed = ListStore.open(
                    PackagePaths.removedIndexFile(appContext),
                    PackagePaths.removedStateFile(appContext),
                    PackagePaths.getKeyFormat(),
                    PackagePaths.getValueFormat(),
                    FileSnapshot.DEFAULT_POLICY);

            for (String item : removed.getItems()) {
                PackageChangeTask task = PackageTaskFactory.getInstance()
                        .create(appContext, item, PackageState.PackageRemoved, true);
                tasks.add(task);
            }

            return tasks;
        } catch (Exception ignored) {
            return tasks;
        }
    }

    /**
     * Does nothing while tracking is disabled. A failed write is remembered so the scan does not
     * overwrite its baseline and the change is detected again later.
     */
    public final synchronized void addPackage(String packageName, PackageState state) {
        try {
            if (!PackageTrackingGate.isTrackingEnabled(appContext)) {
                return;
            }
            StateFiles files = resolveStateFiles(state);
            FileSnapshot<String> snapshot = files.snapshot;
            snapshot.add(packageName);
            ListStore.save(snapshot, files.file, PackagePaths.getValueFormat());
        } catch (Exception e) {
            addFailed = true;
        }
    }

    public final synchronized void removePackage(String packageName, PackageState state) {
        try {
            StateFiles files = resolveStateFiles(state);
            FileSnapshot<String> snapshot = files.snapshot;
            // The snapshot is marked modified only when the entry existed, but it is saved either
            // way.
            if (snapshot.entries.remove(packageName)) {
                snapshot.modified = true;
            }
            ListStore.save(snapshot, files.file, PackagePaths.getValueFormat());
        } catch (Exception ignored) {
        }
    }

    /**
     * PackageInstalled and PackageReplaced resolve to the same files, so that file pair is
     * processed twice.
     */
    public final synchronized void refreshAllStates() {
        updateStateFile(PackageState.PackageInstalled);
        updateStateFile(PackageState.PackageRemoved);
        updateStateFile(PackageState.PackageReplaced);
    }

    @SuppressLint("QueryPermissionsNeeded")
    public final synchronized void scanInstalledPackages() {
        File stateFile = PackagePaths.getScanStateFile(appContext);
        FileSnapshot<PackageRecord> snapshot = ListStore.open(
                stateFile,
                PackagePaths.getHashFunction(),
                PackagePaths.getValueFormat(),
                PackageSignatures.getDefault());

        PackageManager packageManager = appContext.getPackageManager();
        // The stored records are read before flush, so the comparison below uses the previous
        // scan.
        List<PackageRecord> previouslyTracked = snapshot.getItems();
        List<String> currentPackages = new ArrayList<>(previouslyTracked.size());

        snapshot.flush();

        // With no previous records, every package would look new, so the first scan only builds
        // the baseline and queues nothing.
        boolean isFirstRun = previouslyTracked.size() == 0;
        addFailed = false;

        if (!isFirstRun) {
            for (PackageRecord record : previouslyTracked) {
                try {
                    PackageInfo info = packageManager.getPackageInfo(record.packageName, 0);
                    currentPackages.add(info.packageName);
                    // A newer update time marks a replacement; for example, stored 1000 and
                    // current 2000 queues PackageReplaced.
                    if (record.lastUpdate < info.lastUpdateTime) {
                        addPackage(info.packageName, PackageState.PackageReplaced);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A tracked package that no longer resolves is queued as removed.
                    addPackage(record.packageName, PackageState.PackageRemoved);
                }
            }
        }

        List<PackageInfo> allPackages = packageManager.getInstalledPackages(0);
        for (PackageInfo info : allPackages) {
            // Packages absent from the previous scan are queued as installs, while every installed
            // package goes into the new snapshot.
            if (!isFirstRun && !currentPackages.contains(info.packageName)) {
                addPackage(info.packageName, PackageState.PackageInstalled);
            }
            PackageRecord newRecord = new PackageRecord(info.packageName, info.lastUpdateTime);
            snapshot.add(newRecord);
        }

        // Returning here leaves the previous snapshot on disk untouched.
        if (addFailed) {
            return;
        }
        try {
            ListStore.save(snapshot, stateFile, PackagePaths.getValueFormat());
        } catch (Exception ignored) {
        }
    }
}
