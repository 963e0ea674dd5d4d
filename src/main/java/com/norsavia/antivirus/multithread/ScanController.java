/*
 * Declares scan control: start a scan with settings, an int maxProcessObjectCount and an event
 * listener, count files, pause, resume, stop, and query progress.
 */
package com.norsavia.antivirus.multithread;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public interface ScanController {
    void scan(ScanSettings settings, int maxProcessObjectCount, ScanEventListener listener);
    int getFilesCount(String path, String extensions[]);
    void pauseScan();
    void resumeScan();
    void stopScan();
    boolean isScanInProgress();
}
