/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: what
 * a LineChart shows.
 */
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... dataSets) {
        super(dataSets);
    }
}
