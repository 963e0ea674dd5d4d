/*
 * Draws a horizontal bar split at a percentage of the view's width, with the filled left part in a
 * more opaque white than the remaining right part. setPercent stores the value and invalidates the
 * view, so the next draw splits the bar at the new position.
 */
package com.cylerix.android.phonecleaner.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class MainPercentView extends View {
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint remainderPaint;

    private float percent;


    public MainPercentView(Context context) {
        this(context, null);
    }

    public MainPercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainPercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The progress paint is more opaque than the remainder paint, so the two parts stay
        // distinct on any background.
        progressPaint.setColor(Color.parseColor("#7fffffff"));
        remainderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        remainderPaint.setColor(Color.parseColor("#33ffffff"));
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        // The percent is read on a 0–100 scale. For example, width 300 and percent 40 give 300 /
        // 100 × 40 = 120, so the split is at x = 120.
        int left = (int) (width / 100f * percent);
        canvas.drawRect(new Rect(0, 0, left, getHeight()), progressPaint);
        canvas.drawRect(new Rect(left, 0, width, getHeight()), remainderPaint);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }
}
