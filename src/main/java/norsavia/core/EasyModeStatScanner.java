/*
 * Pairs scan settings with the telemetry processing mode of one easy-scan level. The session
 * builds one per scan from the chosen mode and hands it as settings to both worker threads, and
 * getStatMode maps that mode one-to-one onto a KsnThreatStatProcessingMode.
 */
package norsavia.core;

import androidx.annotation.NonNull;

import com.norsavia.antivirus.easyscanner.EasyMode;
import com.norsavia.antivirus.multithread.ScanSettings;
import com.norsavia.statistics.KsnThreatStatProcessingMode;

final class EasyModeStatScanner extends ScanSettings implements ThreatStatProvider {
    private final EasyMode mode;

    EasyModeStatScanner(EasyMode mode) {
        this.mode = mode;
    }

    @Override
    @NonNull
    public final KsnThreatStatProcessingMode getStatMode() {
        // A null mode throws NullPointerException from the switch itself, and any enum constant
        // not listed here throws IllegalStateException rather than reporting a wrong stat mode.
        switch (this.mode) {
            case Basic: return KsnThreatStatProcessingMode.EasyScannerBasic;
            case Light: return KsnThreatStatProcessingMode.EasyScannerLight;
            case LightPlus: return KsnThreatStatProcessingMode.EasyScannerLightPlus;
            case Recommended: return KsnThreatStatProcessingMode.EasyScannerRecommended;
            case Full: return KsnThreatStatProcessingMode.EasyScannerFull;
            default:
                throw new IllegalStateException(
                    String.format("Unknown easy mode: %s", this.mode)
                );
        }
    }
}
