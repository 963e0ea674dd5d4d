/*
 * Runnable that, when run, asks the activity's scan presenter to open the result page from a
 * notification, skipping the call if the presenter field is null then.
 */
package com.cylerix.android.phonecleaner.ui.clean;

class OpenResultPageRunnable implements Runnable {

    final TrashListActivity activity;

    OpenResultPageRunnable(TrashListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.mScanManager != null) {
            this.activity.mScanManager.openResultPageFromNotify();
        }
    }
}
