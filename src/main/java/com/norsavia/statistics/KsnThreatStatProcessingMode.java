package com.norsavia.statistics;

/**
 * How a detection is counted in the threat statistics, by the scan that found it.
 */
public enum KsnThreatStatProcessingMode {
    Default(0),
    OnAccess(1),
    OnDownload(2),
    OnExecute(3),
    RootDetector(4),
    ScannerScanFile(5),
    ScannerScanFolder(6),
    ScannerScanMemory(7),
    ScannerScanApp(8),
    MultiThreadScannerFullScan(9),
    MultiThreadScannerFolderScan(10),
    MultiThreadScannerApplicationScan(11),
    EasyScannerBasic(12),
    EasyScannerLight(13),
    EasyScannerLightPlus(14),
    EasyScannerRecommended(15),
    EasyScannerFull(16);

    private final int id;

    KsnThreatStatProcessingMode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
