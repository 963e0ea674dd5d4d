/*
 * Handles the end of the activity's count animator: it records animationEnded and starts the
 * finish animation only when the background work has already finished and back was not pressed.
 */
package com.cylerix.android.phonecleaner.ui.depthclean;

import android.animation.Animator;

class DepthCleanEndListener implements Animator.AnimatorListener {

    final DepthCleanAnimationActivity activity;

    DepthCleanEndListener(DepthCleanAnimationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // 页面已销毁时直接return
        if (activity.isActivityDestroyed()) {
            return;
        }
        // 动画结束
        activity.animationEnded = true;
        // cancel() from onBackPressed also arrives here, hence the cancelled test.
        if (activity.scanFinished && !activity.cancelled) {
            // 动画播完后，扫描任务已经结束，同时用户未取消时，播放结束动画
            activity.runOnResume(() -> {
                activity.showFinishAnimation();
                return null;
            });
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
