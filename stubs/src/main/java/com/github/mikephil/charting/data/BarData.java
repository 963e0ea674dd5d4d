/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: what
 * a BarChart shows.
 */
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }
}
