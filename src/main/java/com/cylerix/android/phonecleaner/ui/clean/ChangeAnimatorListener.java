/*
 * Reacts to a single view's change animation on behalf of ChangeItemAnimator. At start it reports
 * the change starting for the old holder. At end it detaches itself from the view animator, resets
 * the view, reports the change finished, and removes the old holder from the animator's
 * pendingChanges. It then runs the change-end callback if one is set, and finally lets the
 * animator check whether all its work is done.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;

class ChangeAnimatorListener extends AnimatorListenerAdapter {

    final View view;
    final ChangeItemAnimator.ChangeInfo changeInfo;
    final ViewPropertyAnimator viewAnimator;
    final ChangeItemAnimator itemAnimator;

    ChangeAnimatorListener(ChangeItemAnimator itemAnimator, ChangeItemAnimator.ChangeInfo changeInfo, ViewPropertyAnimator viewPropertyAnimator, View view) {
        this.itemAnimator = itemAnimator;
        this.changeInfo = changeInfo;
        this.viewAnimator = viewPropertyAnimator;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.viewAnimator != null) {
            this.viewAnimator.setListener(null);
        }
        View view = this.view;
        if (view != null) {
            // Resets alpha and both translations so the view does not keep the animation's end
            // values once it is reused.
            view.setAlpha(1.0f);
            this.view.setTranslationX(0.0f);
            this.view.setTranslationY(0.0f);
        }
        if (this.changeInfo != null) {
            this.itemAnimator.dispatchChangeFinished(this.changeInfo.oldHolder, false);
            ArrayList arrayList = this.itemAnimator.pendingChanges;
            if (arrayList != null) {
                arrayList.remove(this.changeInfo.oldHolder);
            }
            if (this.itemAnimator.getChangeEndListener() != null) {
                this.itemAnimator.getChangeEndListener().run();
            }
        }
        this.itemAnimator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.itemAnimator.dispatchChangeStarting(this.changeInfo.oldHolder, false);
    }
}
