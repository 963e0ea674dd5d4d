package com.cylerix.android.phonecleaner.ui.special.clean;

import android.animation.Animator;

import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.common.UserCache;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.utils.MemberStatus;

/**
 * Shows the result when the animation ends, either directly or through a callback
 */
class CleanResultAnimatorListener implements Animator.AnimatorListener {
    /**
     * timestamp is passed unchanged to showResultPage.
     */
    final AppSpecialCleanResultActivity activity;
    final long timestamp;

    CleanResultAnimatorListener(AppSpecialCleanResultActivity activity, long timestamp) {
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The animation can end after the activity is destroyed; nothing is shown then.
        if (activity.isActivityDestroyed()) {
            return;
        }

        boolean isMember;
        UserModel model;
        // The cached member status is used only while the cache is valid. Otherwise the user cache
        // decides, and a missing user counts as memberlevel 0.
        if (MemberStatus.getCachedMember() != null && MemberStatus.isCacheValid()) {
            isMember = Boolean.TRUE.equals(MemberStatus.getCachedMember());
        } else {
            model = UserCache.getUser();
            isMember = model != null && model.memberlevel > 0;
        }
        // When true, the result page is shown at once. Otherwise showing it is handed to
        // the main thread's queue.
        if (isMember) {
            activity.showCleanResult(timestamp);
        } else {
            AppContext.post(() -> activity.showCleanResult(timestamp));
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
