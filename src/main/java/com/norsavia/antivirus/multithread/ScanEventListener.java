/*
 * Declares scan callbacks keyed by ScanObject: one as an object begins, one each for a suspicious
 * or a malware finding with its ThreatInfo2, and one at its end with an ObjectStatus.
 */
package com.norsavia.antivirus.multithread;

import androidx.annotation.NonNull;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.ThreatInfo2;

@PublicAPI
public interface ScanEventListener {
    void onScanObjectBegin(@NonNull ScanObject scanObject);
    void onSuspiciousDetected(@NonNull ScanObject scanObject, @NonNull ThreatInfo2 threatInfo, SuspiciousThreatType suspiciousTypeType);
    void onMalwareDetected(@NonNull ScanObject scanObject, @NonNull ThreatInfo2 threatInfo, @NonNull ThreatType threatType);
    void onScanObjectEnd(@NonNull ScanObject scanObject, @NonNull ObjectStatus objectStatus);
}
