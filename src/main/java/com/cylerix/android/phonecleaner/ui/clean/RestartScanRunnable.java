/*
 * Runnable that, when run, asks the activity's scan presenter to restart the scan, reading the
 * presenter at run time and doing nothing while it is null.
 */
package com.cylerix.android.phonecleaner.ui.clean;

class RestartScanRunnable implements Runnable {

    final TrashListActivity activity;

    RestartScanRunnable(TrashListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.mScanManager != null) {
            this.activity.mScanManager.restartScan();
        }
    }
}
