/*
 * Draws expanding stroked circles around the view's center. start() runs the emitter, which adds a
 * timestamped Ripple at most once per speed milliseconds and re-posts itself with that same delay
 * while running is set. onDraw computes each ripple's radius from its age and fades it by radius.
 * It removes ripples older than duration and re-invalidates every 10 ms while any remain. The
 * emitter and onDraw share the ripples list and the size-derived maxRadius.
 */
package com.android.pelrivik.baseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.pelrivik.android.base.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObjectRippleView extends View {
    private float initialRadius = 0f;
    /**
     * Lifetime of one ripple in milliseconds; it is also the denominator of the age fraction in
     * getRadius.
     */
    private long duration = 2500L;
    /**
     * Emission interval in milliseconds, used both as the minimum gap between ripples and as the
     * re-post delay.
     */
    private int speed = 1500;
    private float maxRadiusRate = 1.0f;
    private float maxRadius;
    private long lastEmitTime;
    private boolean running;
    private List<Ripple> ripples = new ArrayList<>();
    private Paint paint;
    /**
     * Set by setMaxRadius so that onSizeChanged no longer overwrites the explicit radius.
     */
    private boolean maxRadiusFixed;
    private Interpolator interpolator = new LinearInterpolator();
    private int centerOffset;

    private Runnable emitter = new Runnable() {
        @Override
        public void run() {
            if (running) {
                long now = System.currentTimeMillis();
                try {
                    // lastEmitTime starts at 0, so the first run emits at once. With speed 1500, a
                    // ripple emitted at 1000 ms lets the next one go at 2500 ms; a run that fires
                    // early is skipped until the following tick.
                    if (now - lastEmitTime >= speed) {
                        Ripple ripple = new Ripple();
                        ripples.add(ripple);
                        invalidate();
                        lastEmitTime = now;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                ObjectRippleView.this.postDelayed(emitter, speed);
            }
        }
    };

    public ObjectRippleView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DeviceUtils.dpToPx(2.0f));
    }

    public ObjectRippleView(Context context, AttributeSet attr) {
        super(context, attr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DeviceUtils.dpToPx(2.0f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Ripple> iterator = ripples.iterator();
        while (iterator.hasNext()) {
            Ripple ripple = iterator.next();
            float r = ripple.getRadius();
            // The radius is read before the age check, but a ripple is drawn only while its age is
            // below duration; after that the iterator removes it.
            if (System.currentTimeMillis() - ripple.startTime < duration) {
                int last = 255;
                // Alpha rises from 0 to 30 (255 × 0.12 = 30.6, cut to int) over the first 140 px
                // past initialRadius, falls back to 0 by 280 px, and stays 0 beyond that. For
                // example, with initialRadius 0, a radius of 70 or 210 gives 15.
                if (ripple.getRadius() <= (initialRadius + 140f)) {
                    last = (int) ((ripple.getRadius() - initialRadius) / 140f * 255 * 0.12);
                } else if (ripple.getRadius() <= (initialRadius + 280f)) {
                    last = (int) ((initialRadius + 280f - ripple.getRadius()) / 140f * 255 * 0.12);
                } else {
                    last = 0;
                }
                paint.setAlpha(last);
                // Integer division applies here, so with centerOffset 15 the center moves down 7
                // px from the middle.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2 + centerOffset / 2, r, paint);
            } else {
                iterator.remove();
            }
        }
        if (ripples.size() > 0) {
            // Keeps frames coming every 10 ms while ripples exist; once the list is empty, redraws
            // stop until the emitter adds one and calls invalidate.
            postInvalidateDelayed(10);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // For example, w 600, h 400 and rate 1.0 give maxRadius 200. A new rate takes effect only
        // at the next size change.
        if(!maxRadiusFixed)
            maxRadius = Math.min(w, h) * maxRadiusRate / 2.0f;
    }

    public void setCenterOffset(int offset) {
        centerOffset = offset;
    }
    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setDuration(long millis) {
        this.duration = millis;
    }

    public void setInitialRadius(float radius) {
        this.initialRadius = radius;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius= maxRadius;
        this.maxRadiusFixed = true;
    }

    public void setMaxRadiusRate(float rate) {
        this.maxRadiusRate= rate;
    }

    public void setSpeed(int milliseconds) {
        this.speed = milliseconds;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void start() {
        if (!running) {
            // The running guard stops a second start() from launching a second emitter chain that
            // would double the rate.
            running = true;
            if (emitter != null) {
                emitter.run();
            }
        }
    }

    private class Ripple {
        private long startTime = System.currentTimeMillis();
        float getRadius() {
            // Turns age into a fraction of duration. With duration 2500 and age 1250 that is 0.5,
            // so a linear interpolator with initialRadius 0 and maxRadius 200 gives a radius of
            // 100; another interpolator reshapes this curve.
            float interpolation = interpolator.getInterpolation(
                    ((System.currentTimeMillis() - startTime) * 1.0f / duration));
            // linear interpolation from the initial to the maximum radius
            return (maxRadius - initialRadius) * interpolation + initialRadius;
        }
    }
}
