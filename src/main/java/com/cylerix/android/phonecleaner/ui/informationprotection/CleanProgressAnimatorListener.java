package com.cylerix.android.phonecleaner.ui.informationprotection;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the clean animation of the protected-message list: once the progress animator finishes,
 * and the activity is resumed, it opens the result page and requests the interstitial.
 */
class CleanProgressAnimatorListener extends AnimatorListenerAdapter {
    final InformationProtectionNotificationListActivity activity;

    CleanProgressAnimatorListener(InformationProtectionNotificationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.isActivityDestroyed()) {
            return;
        }
        activity.runOnResume(() -> {
            InformationProtectionNotificationListActivity.finishCleanAndShowAd(activity);
            return null;
        });
    }
}
