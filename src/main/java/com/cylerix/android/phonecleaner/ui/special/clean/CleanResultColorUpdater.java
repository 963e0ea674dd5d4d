/*
 * Animator update listener that paints the current animated color onto vgClean, the title bar and
 * the status bar view on every frame.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import android.animation.ValueAnimator;

/**
 * Applies the animated background color to the result screen views
 */
class CleanResultColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final AppSpecialCleanResultActivity activity;

    CleanResultColorUpdater(AppSpecialCleanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, for example from an int or ARGB evaluator, or
        // this cast fails.
        int color = (int) animation.getAnimatedValue();
        activity.vgClean.setBackgroundColor(color);
        activity.titleBar.setBackgroundColorResource(color);
        activity.statusBarView.setBackgroundColor(color);
    }
}
