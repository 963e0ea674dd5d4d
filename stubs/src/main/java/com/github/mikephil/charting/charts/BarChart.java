/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: one bar
 * per entry, side by side, each stacked from its parts in the data set's colours.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
    private final Paint barPaint = new Paint();
    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the first and last bars whole inside the chart. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    @Override
    protected float xToPixel(int index, int count) {
        float slot = content.width() / Math.max(1, count);
        return content.left + slot * (index + 0.5f);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (BarDataSet set : mData.getDataSets()) {
            float[] range = yRange(set);
            int count = set.getEntries().size();
            float half = content.width() / Math.max(1, count) * (fitBars ? 0.4f : 0.45f);
            for (int i = 0; i < count; i++) {
                BarEntry entry = set.getEntries().get(i);
                float center = xToPixel(i, count);
                float[] parts = entry.getYVals() == null ? new float[]{entry.getY()} : entry.getYVals();
                float base = range[0];
                for (int part = 0; part < parts.length; part++) {
                    barPaint.setColor(set.getColor(part));
                    canvas.drawRect(center - half, yToPixel(base + parts[part], range),
                            center + half, yToPixel(base, range), barPaint);
                    base += parts[part];
                }
            }
        }
    }
}
