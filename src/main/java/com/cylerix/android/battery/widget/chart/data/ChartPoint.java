/*
 * Holds one scatter point: a battery percentage for x and a value for y.
 */
package com.cylerix.android.battery.widget.chart.data;

public class ChartPoint {
    int percent;
    int value;

    public ChartPoint(int percent, int value) {
        this.percent = percent;
        this.value = value;
    }

    public int getPercent() {
        return percent;
    }

    public int getValue() {
        return value;
    }
}
