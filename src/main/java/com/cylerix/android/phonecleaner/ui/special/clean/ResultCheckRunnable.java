package com.cylerix.android.phonecleaner.ui.special.clean;

/**
 * Runs the activity's result check unless the activity is already destroyed
 */
class ResultCheckRunnable implements Runnable {
    /**
     * Used as a posted task, so it may run after the activity has gone.
     */
    final AppSpecialCleanResultActivity activity;

    ResultCheckRunnable(AppSpecialCleanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skips onResultCheck once the activity is destroyed.
        if (activity.isActivityDestroyed()) {
            return;
        }
        activity.onResultCheck();
    }
}
