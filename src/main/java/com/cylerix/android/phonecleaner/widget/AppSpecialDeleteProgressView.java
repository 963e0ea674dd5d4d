/*
 * Draws a circular progress ring: a full background circle in a solid color when that color is not
 * transparent, and over it a gradient arc whose length is set through setProgressNum. Colors and
 * stroke width come from styled attributes in the constructor. onMeasure forces a square size and
 * fits the arc rectangle inside it, and onDraw rebuilds the gradients from the measured size on
 * every frame.
 */
package com.cylerix.android.phonecleaner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.cylerix.android.phonecleaner.R;

public class AppSpecialDeleteProgressView extends View {

    private Paint progressPaint;
    private Paint backgroundPaint;

    private RectF arcRect;

    private int gradientStartColor;
    private int gradientEndColor;
    private int backgroundColor;

    private float sweepAngle;
    private float strokeWidth;
    /**
     * Android measures angles clockwise from three o'clock, so 90 starts both arcs at the bottom
     * of the circle.
     */
    private float startAngle = 90;

    /**
     * Field initializers run after the View constructor, so getContext() is available here; 100 dp
     * is the fallback side length.
     */
    private int defaultSize = dpToPx(100);

    public AppSpecialDeleteProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressBar);
        this.sweepAngle = 0;
        this.strokeWidth = dpToPx(8);
        // Attributes are read by index within the ProgressBar styleable; the stroke width read
        // just below, with a plain 8 px default, is the one both paints use.
        gradientStartColor = typedArray.getColor(3, 0xFFFFFF00);
        gradientEndColor = typedArray.getColor(2, 0xFF000000);
        backgroundColor = typedArray.getColor(0, 0x00000000);
        strokeWidth = typedArray.getDimension(1, 8.0F);
        typedArray.recycle();

        arcRect = new RectF();

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * EXACTLY takes the given size, AT_MOST caps the default at it, and UNSPECIFIED keeps the
     * default; for example, a default of 300 px under AT_MOST 200 gives 200.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                defaultSize = size;
                break;
            case MeasureSpec.AT_MOST:
                defaultSize = Math.min(defaultSize, size);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                break;
        }
        return defaultSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The start color appears twice, so with even spacing it holds for the first half of the
        // sweep before blending into the end color.
        int[] colors = new int[]{gradientStartColor, gradientStartColor, gradientEndColor};
        SweepGradient sweepGradient = new SweepGradient(getMeasuredWidth() / 2, getMeasuredHeight() / 2, colors, null);
        Matrix gradientMatrix = new Matrix();
        gradientMatrix.setRotate(86, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        sweepGradient.setLocalMatrix(gradientMatrix);
        progressPaint.setShader(sweepGradient);

        if (backgroundColor != Color.TRANSPARENT) {
            SweepGradient backgroundSweepGradient = new SweepGradient(getMeasuredWidth() / 2, getMeasuredHeight() / 2, new int[]{backgroundColor, backgroundColor}, null);
            Matrix backgroundMatrix = new Matrix();
            backgroundMatrix.setRotate(86, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
            backgroundSweepGradient.setLocalMatrix(backgroundMatrix);
            backgroundPaint.setShader(backgroundSweepGradient);
            canvas.drawArc(arcRect, startAngle, 360, false, backgroundPaint);
        }

        canvas.drawArc(arcRect, startAngle, sweepAngle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = measureSize(defaultSize, widthMeasureSpec);
        int height = measureSize(defaultSize, heightMeasureSpec);

        // The smaller side wins so the ring stays circular; for example, 300 by 200 measures as
        // 200 by 200.
        width = Math.min(height, width);
        height = width;

        setMeasuredDimension(width, height);
        // Inset by half the stroke so the stroke's outer edge touches the bounds; with side 200
        // and stroke 16 the rectangle runs from 8 to 192.
        arcRect.set(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
    }

    /**
     * num is a fraction of a full turn, so 0.25 sweeps 90 degrees; postInvalidate lets callers
     * update the view from any thread.
     */
    public void setProgressNum(double num) {
        sweepAngle = (float) (360 * num);
        postInvalidate();
    }

    private int dpToPx(float dp) {
        // Rounds half away from zero; for example, 10 dp at density 1.25 gives 12.5 + 0.5 = 13 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f * (dp >= 0 ? 1 : -1));
    }
}
