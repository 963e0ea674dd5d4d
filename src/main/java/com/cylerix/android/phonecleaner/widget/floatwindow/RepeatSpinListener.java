package com.cylerix.android.phonecleaner.widget.floatwindow;

import android.view.animation.Animation;

/**
 * Listens to the widget's endless spin: once the widget stops running, the spin stops at the end
 * of its turn.
 */
class RepeatSpinListener implements Animation.AnimationListener {
    final HomeWidgetTrashClean widget;

    RepeatSpinListener(HomeWidgetTrashClean widget) {
        this.widget = widget;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (!widget.running) {
            animation.cancel();
        }
    }
}
