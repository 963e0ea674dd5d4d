package norsavia.core;

import com.norsavia.antivirus.ThreatType;

/**
 * Builds a verdict from the scan and cloud results for one scanned object.
 */
public interface ThreatVerdictFactory {
    ThreatVerdict createVerdict(int scanResult, int cloudResult, ScanObject scanObject, ThreatType threatType);
}
