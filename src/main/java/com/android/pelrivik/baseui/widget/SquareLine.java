/*
 * Draws two horizontal line segments at mid-height that slide rightward as a 0-to-1 ValueAnimator
 * runs for 1500 ms, looping without end. The first onDraw starts the animation. startAnimation
 * creates the animator once, restarts it on later calls, and reschedules itself after each cycle.
 * While the animator runs, onDraw reads its value and invalidates again to produce the next frame.
 */
package com.android.pelrivik.baseui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.android.pelrivik.baseui.R;

public class SquareLine extends View {
    private int duration = 1500;
    private ValueAnimator valueAnimator;
    private Context context;
    private Paint paint;
    private boolean started = false;
    private ValueAnimator animator;
    float progress = 0.0F;

    public SquareLine(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initPaint(attr);
    }

    public SquareLine(Context context) {
        super(context);
        this.context = context;
        initPaint(null);
    }

    /**
     * init paint
     */
    private void initPaint(AttributeSet attr) {
        // Reads scrollColor from the view's attributes, falling back to the white90 resource color
        // when it is not set; the TypedArray is recycled once the color is taken.
        TypedArray typedArray =
                getContext().obtainStyledAttributes(attr, R.styleable.SquareLine);
        int paintColor = typedArray.getColor(R.styleable.SquareLine_scrollColor,
                getContext().getResources().getColor(R.color.white90));
        typedArray.recycle();
        paint = new Paint();
        paint.setColor(paintColor);
        paint.setStrokeWidth(10);
    }

    private void startAnimation() {
        // The first call builds and starts the animator; later calls restart the same instance.
        if (animator == null) {
            animator = getValueAnimator();
        } else {
            animator.start();
        }
        invalidate();
        // Reschedules after one animator duration, and each call posts the next one, so the loop
        // keeps running.
        postDelayed(() -> {
            startAnimation();
            invalidate();
        }, animator.getDuration());
    }

    private ValueAnimator getValueAnimator() {
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
        invalidate();
        return valueAnimator;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            // Must run before animator is read below, because the animator is null until the first
            // startAnimation call.
            startAnimation();
            started = true;
        }
        // baseX holds the measured height, so baseX / 2 is the vertical middle where both segments
        // are drawn; baseY holds the width.
        int baseX = getMeasuredHeight();
        int baseY = getMeasuredWidth();
        int space = getMeasuredWidth() / 9;
        if (animator.isRunning()) {
            progress = (Float) animator.getAnimatedValue();
        }
        // left-right
        canvas.drawLines(new float[]{scale(progress), baseX / 2, scale(progress) + (space * 4), baseX / 2},
                paint);
        // right-left
        canvas.drawLines(new float[]{scale(progress) - baseY, baseX / 2, (space * 4) + scale(progress) - baseY, baseX / 2},
                paint);
        // repaint
        if (animator.isRunning()) {
            invalidate();
        }
    }

    /**
     * scale
     */
    private float scale(float rate) {
        // Maps a 0-to-1 progress onto pixels across the measured width.
        return getMeasuredWidth() / 1f * rate;
    }

    public void setSquareColor(int paintColor) {
        // A new paint with a 10 px stroke; it shows only on the next draw, since nothing here
        // invalidates.
        paint = new Paint();
        paint.setColor(paintColor);
        paint.setStrokeWidth(10);
    }
}
