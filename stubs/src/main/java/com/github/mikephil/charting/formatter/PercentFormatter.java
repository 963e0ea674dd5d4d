/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: shows
 * a value as a percentage.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");
    private final PieChart pieChart;

    public PercentFormatter(PieChart pieChart) {
        this.pieChart = pieChart;
    }

    @Override
    public String getFormattedValue(float value) {
        return pieChart != null && !pieChart.isUsePercentValuesEnabled()
                ? format.format(value) : format.format(value) + " %";
    }
}
