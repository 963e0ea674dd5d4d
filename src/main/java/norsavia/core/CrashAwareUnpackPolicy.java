/*
 * Decides, before unpacking, whether repeated crashes call for forcing a re-unpack of bases. It
 * reads stored crash info and folds in a pending crash marker file. Once the max crash count
 * reaches 3, it marks bases as re-unpacked, sets the engine status to AvBasesCorrupted and
 * upgrades the requested unpack type. Otherwise it resets a non-OK engine status to OK. While the
 * stored flag reports bases already re-unpacked, the whole check is skipped and the requested
 * order is returned as is.
 */
package norsavia.core;

import androidx.annotation.NonNull;

import com.norsavia.sdkstatus.ComponentStatus;
import com.norsavia.settings.CrashInfo;
import com.norsavia.updater.impl.UnpackEntriesType;

import java.io.File;

public final class CrashAwareUnpackPolicy implements EntryUnpacker {
    @Override
    public final UnpackEntriesType unpack(@NonNull File file, @NonNull UnpackEntriesType unpackOrder,
                                          boolean withDump) {

        CrashInfoStore store = new CrashInfoStore(file, CacheRegistry.getInstance(),
                UpdaterFacade.getSharedLock(), withDump);

        CrashInfo crashInfo = store.loadCrashInfo(store.settings);
        boolean basesReUnpacked = crashInfo.basesReUnpacked();
        boolean shouldUnpackEngine = false;

        if (!basesReUnpacked) {
            CrashInfo currentCrashInfo = store.loadCrashInfo(store.settings);
            // The marker file is deleted right after its count is read, so the crash it records is
            // folded in on this call only.
            if (store.crashInfoFile.exists()) {
                int exitCode = store.readCrashCount();
                store.crashInfoFile.delete();
                // An exit code of 1 adds one to the regular count, or jumps it straight to 3 when
                // withDump is set. Any other code charges the crash to the package being scanned,
                // if one is stored, and clears that package.
                if (exitCode == 1) {
                    if (store.withDump) {
                        currentCrashInfo.setRegularCrashCount(3);
                    } else {
                        int currentCount = currentCrashInfo.getRegularCrashCount();
                        currentCrashInfo.setRegularCrashCount(currentCount + 1);
                    }
                } else if (currentCrashInfo.getCurrentScanningPackage() != null) {
                    currentCrashInfo.incrementCrashCountFor(currentCrashInfo.getCurrentScanningPackage());
                    currentCrashInfo.setCurrentScanningPackage(null);
                } else {
                    int currentCount = currentCrashInfo.getRegularCrashCount();
                    currentCrashInfo.setRegularCrashCount(currentCount + 1);
                }

                CrashInfo.save(store.settings, currentCrashInfo);
            }

            // Example: a regular count of 2 plus one more exit-code-1 crash gives 3, which reaches
            // this threshold and forces the engine re-unpack.
            if (currentCrashInfo.getMaxCrashCount() >= 3) {
                shouldUnpackEngine = true;
                crashInfo.setBasesReUnpacked(true);
                CrashInfo.save(store.settings, crashInfo);
                store.statusHolder.setAvEngineStatus(ComponentStatus.AvBasesCorrupted);
            } else {
                ComponentStatus engineStatus = store.statusHolder.getAvEngineStatus();
                if (engineStatus != ComponentStatus.OK) {
                    store.statusHolder.setAvEngineStatus(ComponentStatus.OK);
                }
            }
        }

        if (shouldUnpackEngine) {
            // AllDefault becomes AntivirusForced; any other requested type becomes AllForced.
            return (unpackOrder == UnpackEntriesType.AllDefault) ?
                    UnpackEntriesType.AntivirusForced :
                    UnpackEntriesType.AllForced;
        }
        return unpackOrder;
    }

    @Override
    public final void cleanup() {
    }
}
