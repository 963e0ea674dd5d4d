/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: the size
 * of the area a chart draws in, also when it is drawn off screen.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    private float chartWidth;
    private float chartHeight;

    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }
}
