package com.cylerix.android.phonecleaner.ui.special.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The end of the result screen's count-down: once the files are deleted too, the presenter shows
 * the total.
 */
class CleanAnimatorListener extends AnimatorListenerAdapter {
    final CleanResultPresenter presenter;

    CleanAnimatorListener(CleanResultPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        presenter.animationFinished = true;
        if (presenter.deleteFinished) {
            presenter.notifyDeleteComplete();
        }
    }
}
