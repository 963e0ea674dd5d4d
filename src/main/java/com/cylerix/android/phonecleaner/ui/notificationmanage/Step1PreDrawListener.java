/*
 * Just before the dialog's step-one view is drawn, sets its fill colour from a colour resource and
 * starts its step animation with the given points.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage;

import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

class Step1PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final NotificationCleanGuideDialog dialog;
    final int[] points;

    Step1PreDrawListener(NotificationCleanGuideDialog dialog, int[] points) {
        this.dialog = dialog;
        this.points = points;
    }

    @Override
    public boolean onPreDraw() {
        if (dialog.mStep1AniView != null) {
            // Removing itself first makes this setup run only once, and returning true lets the
            // current draw go ahead.
            dialog.mStep1AniView.getViewTreeObserver().removeOnPreDrawListener(this);
            dialog.mStep1AniView.setFillPaintColor(ContextCompat.getColor(dialog.getContext(),
                    2131099800));
            dialog.mStep1AniView.startStepAnimation(points);
        }    // 开始步骤一动画
        return true;
    }
}
