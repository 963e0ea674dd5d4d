package com.norsavia.antivirus.easyscanner;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.antivirus.ThreatInfo2;

import java.util.List;

/**
 * Totals and findings of an easy scan.
 */
@PublicAPI
public interface EasyResult {
    int getFilesCount();

    int getFilesScanned();

    List<ThreatInfo2> getMalwareList();

    int getObjectsScanned();

    int getObjectsSkipped();

    List<ThreatInfo2> getRiskwareList();

    boolean isRooted();
}
