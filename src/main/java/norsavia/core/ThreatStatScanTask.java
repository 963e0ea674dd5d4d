/*
 * Maps scan settings to a statistics processing mode, both for this task and for any ScanSettings
 * through modeOf.
 */
package norsavia.core;

import androidx.annotation.NonNull;

import com.norsavia.antivirus.multithread.ScanSettings;
import com.norsavia.statistics.KsnThreatStatProcessingMode;

public final class ThreatStatScanTask extends ScanSettings implements ThreatStatProvider {
    @Override
    @NonNull
    public final KsnThreatStatProcessingMode getStatMode() {
        return modeOf(this);
    }

    @NonNull
    public static KsnThreatStatProcessingMode modeOf(@NonNull ScanSettings settings) {
        // Checks run in order: the root folder is a full scan, any other folder (for example
        // /sdcard) is a folder scan, then a non-empty application list is an application scan,
        // else Default; with no folder, getApplications must not return null.
        if (settings.getFolder() != null && "/".equals(settings.getFolder().getAbsolutePath())) {
            return KsnThreatStatProcessingMode.MultiThreadScannerFullScan;
        }

        if (settings.getFolder() != null) {
            return KsnThreatStatProcessingMode.MultiThreadScannerFolderScan;
        }

        if (!settings.getApplications().isEmpty()) {
            return KsnThreatStatProcessingMode.MultiThreadScannerApplicationScan;
        }

        return KsnThreatStatProcessingMode.Default;
    }
}
