package com.cylerix.android.phonecleaner.ui.special.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The reveal of a guide step: a filled circle that grows from nothing around the point the step
 * points at, drawing the eye to it.
 */
public class GuideRevealView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] points;
    private float radius;

    public GuideRevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setFillPaintColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /** Grows the circle around points[0], points[1] (in this view's coordinates). */
    public void startStepAnimation(int[] points) {
        this.points = points;
        float maxRadius = Math.max(getWidth(), getHeight()) / 6f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, maxRadius);
        animator.setDuration(600);
        animator.addUpdateListener(animation -> {
            radius = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points != null && points.length >= 2) {
            canvas.drawCircle(points[0], points[1], radius, fillPaint);
        }
    }
}
