/*
 * Applies each animated color value to the activity's main layout, title bar and status bar view,
 * so all three change color together.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import android.animation.ValueAnimator;

class BackgroundColorListener implements ValueAnimator.AnimatorUpdateListener {
    final TrashCleanAnimationActivity activity;

    BackgroundColorListener(TrashCleanAnimationActivity trashCleanAnimationActivity) {
        this.activity = trashCleanAnimationActivity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast assumes the animator produces Integer values; any other value type throws here.
        int intValue = (Integer) valueAnimator.getAnimatedValue();
        activity.mLayoutMain.setBackgroundColor(intValue);
        activity.titleBar.setBackgroundColorResource(intValue);
        activity.statusBarView.setBackgroundColor(intValue);
    }
}
