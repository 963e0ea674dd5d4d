package com.norsavia.antivirus.easyscanner;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * One-call scan of a chosen scope, with pause, resume and stop.
 */
@PublicAPI
public interface EasyScanner {
    void scan(EasyMode mode, EasyScanListener listener);

    void pauseScan();

    void resumeScan();

    void stopScan();

    boolean isScanInProgress();
}
