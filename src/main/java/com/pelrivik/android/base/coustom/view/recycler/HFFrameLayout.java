package com.pelrivik.android.base.coustom.view.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The frame that holds one header or footer view of a HeaderFooterAdapter. While its animation is
 * turned off, the list's layout animation leaves it out.
 */
public class HFFrameLayout extends FrameLayout {
    private boolean canAnimate = true;

    public HFFrameLayout(Context context) {
        super(context);
    }

    public void setCanAniamte(boolean canAnimate) {
        this.canAnimate = canAnimate;
    }

    @Override
    public void startAnimation(android.view.animation.Animation animation) {
        if (canAnimate) {
            super.startAnimation(animation);
        }
    }

    void hold(View view) {
        if (view.getParent() instanceof ViewGroup && view.getParent() != this) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getParent() == null) {
            removeAllViews();
            addView(view);
        }
    }
}
