/*
 * Runnable that, when run, tells the activity's scan presenter to finish with an ad, reading the
 * presenter field at run time and doing nothing if it is null.
 */
package com.cylerix.android.phonecleaner.ui.clean;

class FinishWithAdRunnable implements Runnable {

    final TrashListActivity activity;

    FinishWithAdRunnable(TrashListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.mScanManager != null) {
            this.activity.mScanManager.finishWithAd();
        }
    }
}
