/*
 * Drives the step chain of the first notification clean guide, where each instance holds the step
 * index it follows, 0 to 2. When that step's animation ends, it reveals the matching icon and
 * count. It then either starts the next item after 300 ms through startItemAnimation or, after the
 * last step, waits 400 ms and scales mLayoutItem0 back to size with CleanGuideFinishListener
 * attached to end the guide. Each delayed task first checks that the activity is still alive.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.pelrivik.android.base.AppContext;

class CleanGuideStepListener implements Animator.AnimatorListener {
    final NotificationCleanGuideActivity activity;
    final int index;

    CleanGuideStepListener(NotificationCleanGuideActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.isActivityDestroyed()) {
            return;
        }
        // The icon area is only updated when all three views are bound; the chain below advances
        // either way.
        if (activity.mLayoutIcon != null && activity.mTvLabel != null && activity.mTvCount != null) {
            activity.mLayoutIcon.setVisibility(View.VISIBLE);
            activity.mTvLabel.setAlpha(1.0f);
            activity.mTvLabel.setText(activity.getString(2131755400));
            // The count shows how many steps are done: index 0 shows 1, index 2 shows 3.
            activity.mTvCount.setText(String.valueOf(index + 1));
            View icon;
            if (index == 0) {
                icon = activity.mIvIcon1;
            } else if (index == 1) {
                icon = activity.mIvIcon2;
            } else {
                icon = activity.mIvIcon3;
            }
            if (icon != null) {
                icon.setVisibility(View.VISIBLE);
            }
            // The icon pops in from zero to full size in both axes together over 300 ms.
            ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(icon, View.SCALE_X, 0.0f, 1.0f);
            ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(icon, View.SCALE_Y, 0.0f, 1.0f);
            AnimatorSet iconSet = new AnimatorSet();
            iconSet.play(iconScaleX).with(iconScaleY);
            iconSet.setDuration(300);
            iconSet.setInterpolator(new LinearInterpolator());
            iconSet.start();
        }
        int nextIndex = index + 1;
        // Index 2 is the last step: its nextIndex of 3 leads to the closing animation instead of
        // another item.
        if (nextIndex > 2) {
            AppContext.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.isActivityDestroyed()) {
                        return;
                    }
                    if (activity.mLayoutItem0 != null) {
                        // The pivot sits at the bottom centre, so the shrink from 1.34 to 1.0
                        // keeps the bottom edge in place; the int division rounds down, so a width
                        // of 301 gives 150.
                        activity.mLayoutItem0.setPivotX(activity.mLayoutItem0.getWidth() / 2);
                        activity.mLayoutItem0.setPivotY(activity.mLayoutItem0.getHeight());
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(activity.mLayoutItem0,
                                View.SCALE_X, 1.34f, 1.0f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(activity.mLayoutItem0,
                                View.SCALE_Y, 1.34f, 1.0f);
                        scaleY.setInterpolator(new LinearInterpolator());
                        AnimatorSet set = new AnimatorSet();
                        set.addListener(new CleanGuideFinishListener(activity));
                        set.play(scaleX).with(scaleY);
                        set.setDuration(300);
                        set.setInterpolator(new LinearInterpolator());
                        set.start();
                    }
                }
            }, 400);
        } else {
            AppContext.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.isActivityDestroyed()) {
                        return;
                    }
                    // nextIndex 1 starts mIvItem2 and nextIndex 2 starts mIvItem3.
                    activity.startItemAnimation(nextIndex == 1 ? activity.mIvItem2
                            : activity.mIvItem3, nextIndex);
                }
            }, 300);
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
