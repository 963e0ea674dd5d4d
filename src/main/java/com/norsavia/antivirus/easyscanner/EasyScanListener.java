package com.norsavia.antivirus.easyscanner;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.antivirus.ThreatInfo2;

/**
 * Progress and findings of an easy scan.
 */
@PublicAPI
public interface EasyScanListener {
    void onFilesCountCalculated(int filesCount);

    void onObjectBegin(EasyScanObject object);

    void onObjectEnd(EasyScanObject object, EasyStatus status);

    void onMalwareDetected(EasyScanObject object, ThreatInfo2 threatInfo);

    void onRiskwareDetected(EasyScanObject object, ThreatInfo2 threatInfo);

    void onRooted();
}
