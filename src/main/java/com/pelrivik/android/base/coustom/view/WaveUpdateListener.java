/*
 * Animator update hook that turns a progress animation's value into the wave view's water line,
 * measured downward from the top.
 */
package com.pelrivik.android.base.coustom.view;

import android.animation.ValueAnimator;

// 监听进度条
class WaveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final WaveView waveView;
    WaveUpdateListener(WaveView waterView) {
        this.waveView = waterView;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float level = (float) animation.getAnimatedValue();
        // The animated value grows from 0 toward the rise, so subtracting it from previousLevel
        // moves the water line up the view as the animation runs.
        waveView.waterLevel = waveView.previousLevel - level;
    }
}
