/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: what
 * a PieChart shows.
 */
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet... dataSets) {
        super(dataSets);
    }
}
