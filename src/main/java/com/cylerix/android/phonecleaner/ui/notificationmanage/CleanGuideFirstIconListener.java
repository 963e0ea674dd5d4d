/*
 * Starts the first guide's item chain when the animation it listens to ends, by calling
 * startItemAnimation with mIvItem1 and index 0.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage;

import android.animation.Animator;

class CleanGuideFirstIconListener implements Animator.AnimatorListener {
    final NotificationCleanGuideActivity activity;

    CleanGuideFirstIconListener(NotificationCleanGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Nothing starts if the activity is destroyed or mIvItem1 is null, so the chain stops
        // there.
        if (activity.isActivityDestroyed()) {
            return;
        }
        if (activity.mIvItem1 != null) {
            activity.startItemAnimation(activity.mIvItem1, 0);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
