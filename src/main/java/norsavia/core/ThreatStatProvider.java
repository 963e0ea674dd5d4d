package norsavia.core;

import androidx.annotation.NonNull;

import com.norsavia.statistics.KsnThreatStatProcessingMode;

/**
 * Scan settings that say how the threat statistics of their scan are processed.
 */
public interface ThreatStatProvider {
    @NonNull
    KsnThreatStatProcessingMode getStatMode();
}
