/*
 * Empty-bodied progress callback that TrashScanner queues when startScan receives null; the
 * constructor ignores its argument.
 */
package com.cylerix.android.phonecleaner.ui.clean;

class NoOpScanCallback implements TrashScanner.ScanProgressCallback {
    NoOpScanCallback(TrashScanner trashScanner) {
    }

    @Override
    public void onProgress(long cleanedSize) {
    }

    @Override
    public void onError(Throwable th) {
    }
}
