package com.cylerix.android.phonecleaner.ui.notificationmanage;

import android.animation.Animator;

class NotificationListAnimListener implements Animator.AnimatorListener {
    final NotificationListActivity activity;

    NotificationListAnimListener(NotificationListActivity activity) {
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
        // The status changes at once, while the clean's end is passed to runOnResume instead of
        // being called directly. A destroyed activity skips both.
        activity.listStatus = 1;
        activity.runOnResume(() -> {
            NotificationListActivity.onCleanAnimationEnd(activity);
            return null;
        });
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
