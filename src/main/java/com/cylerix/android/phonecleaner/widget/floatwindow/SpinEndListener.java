/*
 * Listens to the widget's first spin. When that spin ends, it starts an endless linear spin on the
 * same icon. The other two callbacks are left empty.
 */
package com.cylerix.android.phonecleaner.widget.floatwindow;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

class SpinEndListener implements Animation.AnimationListener {
    final HomeWidgetTrashClean widget;

    SpinEndListener(HomeWidgetTrashClean widget) {
        this.widget = widget;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Stored back on the widget so that dismiss() cancels this endless animation rather than
        // the finished one. Each turn takes 300 ms and repeats without limit.
        widget.rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        widget.rotateAnimation.setDuration(300);
        widget.rotateAnimation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator mInterpolator = new LinearInterpolator();
        widget.rotateAnimation.setInterpolator(mInterpolator);
        widget.rotateAnimation.setAnimationListener(new RepeatSpinListener(widget));
        widget.icon.startAnimation(widget.rotateAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
