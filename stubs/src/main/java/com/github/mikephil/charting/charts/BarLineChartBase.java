/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: a chart
 * with an x axis below and y axes beside its data: their labels come from the axes' formatters,
 * their grid lines from the axes' settings.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final RectF content = new RectF();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private boolean dragEnabled = true;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    @Override
    public void calculateOffsets() {
        float dp = getResources().getDisplayMetrics().density;
        content.set(axisLeft.isEnabled() ? 40 * dp : 8 * dp, 8 * dp,
                mViewPortHandler.getChartWidth() - (axisRight.isEnabled() ? 40 * dp : 8 * dp),
                mViewPortHandler.getChartHeight() - (xAxis.isEnabled() ? 20 * dp : 8 * dp));
    }

    /** The y range of a data set: its axis's set minimum and maximum, or else 0 and the data's maximum. */
    protected float[] yRange(DataSet<?> set) {
        YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
        float min = Float.isNaN(axis.getAxisMinimum()) ? 0f : axis.getAxisMinimum();
        float max = Float.isNaN(axis.getAxisMaximum()) ? Math.max(mData.getYMax(), min + 1f) : axis.getAxisMaximum();
        return new float[]{min, max};
    }

    protected float yToPixel(float y, float[] range) {
        return content.bottom - (y - range[0]) / (range[1] - range[0]) * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        calculateOffsets();
        labelPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        drawYAxis(canvas, axisLeft, content.left);
        drawYAxis(canvas, axisRight, content.right);
        if (mData != null && !mData.getDataSets().isEmpty()) {
            drawData(canvas);
            if (xAxis.isEnabled()) {
                drawXLabels(canvas, mData.getDataSets().get(0));
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x) {
        if (!axis.isEnabled()) {
            return;
        }
        float min = Float.isNaN(axis.getAxisMinimum()) ? 0f : axis.getAxisMinimum();
        float max = Float.isNaN(axis.getAxisMaximum())
                ? (mData == null ? 100f : Math.max(mData.getYMax(), min + 1f)) : axis.getAxisMaximum();
        float[] range = {min, max};
        gridPaint.setColor(axis.getGridColor());
        gridPaint.setPathEffect(axis.getGridDashPathEffect());
        labelPaint.setColor(axis.getTextColor());
        labelPaint.setTextAlign(axis == axisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = min + (max - min) * i / (count - 1);
            float y = yToPixel(value, range);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, gridPaint);
            }
            float labelX = axis == axisLeft ? x - 4 : x + 4;
            canvas.drawText(axis.getValueFormatter().getAxisLabel(value, axis), labelX, y, labelPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            gridPaint.setPathEffect(null);
            canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
        }
    }

    private void drawXLabels(Canvas canvas, DataSet<? extends Entry> set) {
        labelPaint.setColor(xAxis.getTextColor());
        labelPaint.setTextAlign(Paint.Align.CENTER);
        int size = set.getEntries().size();
        int step = Math.max(1, (int) Math.ceil(size / (float) xAxis.getLabelCount()));
        for (int i = 0; i < size; i += step) {
            Entry entry = set.getEntries().get(i);
            canvas.drawText(xAxis.getValueFormatter().getAxisLabel(entry.getX(), xAxis),
                    xToPixel(i, size), mViewPortHandler.getChartHeight() - 4, labelPaint);
        }
    }

    /** The x position of the entry at this index, out of this many. */
    protected abstract float xToPixel(int index, int count);

    protected abstract void drawData(Canvas canvas);
}
