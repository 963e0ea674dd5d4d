package com.cylerix.android.phonecleaner.ui.special.clean;

/**
 * Shows the result screen's recommendation card a moment after the result, unless the screen is
 * gone by then.
 */
class RecommendShowTask implements Runnable {
    final AppSpecialCleanResultActivity activity;

    RecommendShowTask(AppSpecialCleanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isActivityDestroyed()) {
            activity.showRecommend();
        }
    }
}
