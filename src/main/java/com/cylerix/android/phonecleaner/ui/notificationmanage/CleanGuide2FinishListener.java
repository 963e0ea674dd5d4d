/*
 * Waits 200 ms after the closing animation of the second guide ends, then calls onGuideComplete on
 * its activity, unless the activity is destroyed.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage;

import android.animation.Animator;

import com.pelrivik.android.base.AppContext;

class CleanGuide2FinishListener implements Animator.AnimatorListener {
    final NotificationCleanGuide2Activity activity;

    CleanGuide2FinishListener(NotificationCleanGuide2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.isActivityDestroyed()) {
            return;
        }
        AppContext.postDelayed(() -> {
            // Checked again because the activity can be destroyed during the 200 ms wait.
            if (activity.isActivityDestroyed()) {
                return;
            }
            activity.onGuideComplete();
        }, 200);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
