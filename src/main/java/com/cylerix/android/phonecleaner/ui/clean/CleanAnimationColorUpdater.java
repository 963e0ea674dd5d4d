/*
 * Applies each animated color value to the activity's main layout, title bar and status bar view,
 * so all three backgrounds change together frame by frame.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import android.animation.ValueAnimator;

class CleanAnimationColorUpdater implements ValueAnimator.AnimatorUpdateListener {

    final TrashCleanAnimationActivity activity;

    CleanAnimationColorUpdater(TrashCleanAnimationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values; any other type fails this cast with
        // ClassCastException.
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.activity.mLayoutMain.setBackgroundColor(intValue);
        this.activity.titleBar.setBackgroundColorResource(intValue);
        this.activity.statusBarView.setBackgroundColor(intValue);
    }
}
