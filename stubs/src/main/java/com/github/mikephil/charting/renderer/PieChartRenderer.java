/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: draws a
 * pie's slices, clockwise from the top, then its hole.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChartRenderer {
    private final PieChart chart;
    private final Paint paintHole = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintTransparentCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintSlice = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChartRenderer(PieChart chart) {
        this.chart = chart;
        paintHole.setColor(Color.WHITE);
        paintTransparentCircle.setColor(Color.WHITE);
        paintTransparentCircle.setAlpha(105);
    }

    public Paint getPaintHole() {
        return paintHole;
    }

    public void drawData(Canvas canvas) {
        if (chart.getData() == null) {
            return;
        }
        RectF box = chart.getCircleBox();
        float density = chart.getResources().getDisplayMetrics().density;
        for (PieDataSet set : chart.getData().getDataSets()) {
            float total = 0f;
            for (PieEntry entry : set.getEntries()) {
                total += Math.abs(entry.getValue());
            }
            if (total <= 0f) {
                continue;
            }
            float gap = (float) Math.toDegrees(set.getSliceSpace() * density / Math.max(1f, box.width() / 2f));
            float angle = 270f;
            for (int i = 0; i < set.getEntries().size(); i++) {
                float sweep = Math.abs(set.getEntries().get(i).getValue()) / total * 360f;
                paintSlice.setColor(set.getColor(i));
                canvas.drawArc(box, angle, Math.max(0f, sweep - gap), true, paintSlice);
                angle += sweep;
            }
        }
    }

    public void drawExtras(Canvas canvas) {
        if (!chart.isDrawHoleEnabled()) {
            return;
        }
        RectF box = chart.getCircleBox();
        float radius = box.width() / 2f;
        float transparent = radius * chart.getTransparentCircleRadius() / 100f;
        if (transparent > radius * chart.getHoleRadius() / 100f) {
            canvas.drawCircle(box.centerX(), box.centerY(), transparent, paintTransparentCircle);
        }
        canvas.drawCircle(box.centerX(), box.centerY(), radius * chart.getHoleRadius() / 100f, paintHole);
    }
}
