/*
 * Scan settings used by the multi-threaded root scan, whose only change is that getStatMode
 * reports the RootDetector statistics processing mode.
 */
package norsavia.core;

import androidx.annotation.NonNull;

import com.norsavia.antivirus.multithread.ScanSettings;
import com.norsavia.statistics.KsnThreatStatProcessingMode;

final class RootDetectorScanOptions extends ScanSettings implements ThreatStatProvider {
    @Override
    @NonNull
    public final KsnThreatStatProcessingMode getStatMode() {
        return KsnThreatStatProcessingMode.RootDetector;
    }
}
