/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: a pie of
 * the data's slices, with an optional hole in the middle.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.renderer.PieChartRenderer;

public class PieChart extends Chart<PieData> {
    private final RectF circleBox = new RectF();
    private final PieChartRenderer renderer = new PieChartRenderer(this);
    private boolean drawHole = true;
    private boolean usePercentValues;
    private boolean drawCenterText = true;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void calculateOffsets() {
        float width = mViewPortHandler.getChartWidth();
        float height = mViewPortHandler.getChartHeight();
        float diameter = Math.min(width, height) * 0.9f;
        circleBox.set((width - diameter) / 2f, (height - diameter) / 2f,
                (width + diameter) / 2f, (height + diameter) / 2f);
    }

    public RectF getCircleBox() {
        return circleBox;
    }

    public PieChartRenderer getRenderer() {
        return renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.drawData(canvas);
        renderer.drawExtras(canvas);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setHoleColor(int color) {
        renderer.getPaintHole().setColor(color);
    }

    /** Hole radius, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public float getHoleRadius() {
        return holeRadiusPercent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public float getTransparentCircleRadius() {
        return transparentCircleRadiusPercent;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }
}
