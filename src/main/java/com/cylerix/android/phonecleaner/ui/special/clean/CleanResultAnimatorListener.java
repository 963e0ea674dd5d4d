package com.cylerix.android.phonecleaner.ui.special.clean;

import android.animation.Animator;

import c.a.a.a.a_2;

import com.pelrivik.android.base.CallbackRunner;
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
            isMember = a_2.a();
        } else {
            model = UserCache.getUser();
            isMember = a_2.a(model != null && model.memberlevel > 0);
        }
        // When true, the result page is shown at once. Otherwise showing it is handed to
        // CallbackRunner.
        if (isMember) {
            activity.showResultPage(timestamp);
        } else {
            CallbackRunner.run(() -> activity.showResultPage(timestamp));
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
