/*
 * Draws a scatter chart where each point's x is a percentage from 0 to 100 and its y is a value in
 * mAh, up to a ceiling picked from battery capacity. onSizeChanged must run before drawing,
 * because it sets the view bounds, the plot rectangle inside the padding, and the number of
 * horizontal grid lines, and onDraw reads all three. onDraw then draws the vertical grid with x
 * labels, the horizontal grid with y labels, the unit and title text, and last the points passed
 * in through setData.
 */
package com.cylerix.android.battery.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cylerix.android.battery.R;
import com.cylerix.android.battery.widget.chart.data.ChartPoint;
import com.cylerix.android.battery.widget.chart.metrics.ChartMetrics;
import common.ui.util.DpUtils;
import com.pelrivik.android.base.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 耗电记录的散点图
 */
public class RecordChart extends Chart {
    private Paint gridPaint;
    private Path gridPath;
    private Paint textPaint;
    private RectF bounds = new RectF();
    private RectF plotRect = new RectF();
    private int paddingTop = DpUtils.dp2px(26.0f);
    private int paddingBottom = DpUtils.dp2px(40.0f);
    private int paddingRight = DpUtils.dp2px(24.0f);
    private int paddingLeft = DpUtils.dp2px(30.0f);
    private int labelSpacing = DpUtils.dp2px(6.0f);
    private int yLabelGap =  DpUtils.dp2px(6.0f);
    private int unitLabelGap =  DpUtils.dp2px(6.0f);
    /**
     * This is the top of the y axis; with the 500 step below, a ceiling of 4000 gives 8 horizontal
     * intervals.
     */
    private float maxValue = ChartMetrics.getMaxScale();
    private int valueStep = 500;
    private int gridCount = 0;
    private String unit = "mAh";
    private String title = getContext().getString(R.string.BatteryProtection_Consume_Charge_Scope);
    private List<ChartPoint> points = new ArrayList<>();
    private Paint pointPaint;

    public RecordChart(Context context) {
        super(context);
    }

    public RecordChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the paints and the grid path that each draw reuses after resetting it.
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStrokeWidth(DpUtils.dp2px(1.0f));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.parseColor("#1fffffff"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#CCffffff"));
        // Text size is 8 scaled pixels, rounded; if the display metrics lookup throws, the density
        // stays 1 and text is 8 px.
        float scaledDensity = 1;
        try {
            scaledDensity = Utils.getApp().getResources().getDisplayMetrics().scaledDensity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        textPaint.setTextSize((int) ( 8* scaledDensity + 0.5f));
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStyle(Paint.Style.FILL);
        gridPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制网格
        // 绘制x轴
        canvas.save();
        canvas.clipRect(bounds);
        // Eleven vertical lines split the plot into tenths, labelled 0, 10, ... 100, so they line
        // up with the percent scale used in drawPoints.
        int gridStepX = 10;
        int gridCountX = 10;
        int value = 0;
        gridPath.reset();
        for (int i = 0; i <= gridCountX; i ++) {
            float x = (plotRect.right - plotRect.left) * i / (float)gridCountX;
            gridPath.moveTo(plotRect.left + x, plotRect.bottom);
            gridPath.lineTo(plotRect.left + x, plotRect.top);
            // 绘制x坐标文字
            float measureWidth = textPaint.measureText(String.valueOf(value));
            // Centres the label under its line, with its baseline one text height plus
            // labelSpacing below the plot.
            float labelX = plotRect.left + x - measureWidth / 2;
            float labelY = plotRect.bottom + labelSpacing + ChartMetrics.getFontHeight(textPaint);
            canvas.drawText(String.valueOf(value), labelX, labelY, textPaint);
            value += gridStepX;
        }
        canvas.drawPath(gridPath, gridPaint);
        canvas.restore();

        // 绘制y轴
        canvas.save();
        canvas.clipRect(bounds);

        int temp = 0;
        gridPath.reset();
        // Draws gridCount + 1 lines from the bottom up and labels only the even ones, so a 4000
        // ceiling shows 0, 1000, 2000, 3000 and 4000.
        for (int i = 0; i <= gridCount; i++) {
            float y = (plotRect.bottom - plotRect.top) * i / (float) gridCount;
            gridPath.moveTo(plotRect.left, plotRect.bottom - y);
            gridPath.lineTo(plotRect.right, plotRect.bottom - y);
            if (i % 2 == 0) {
                // 绘制y坐标文字
                float measureWidth = textPaint.measureText(String.valueOf(temp));
                // Right-aligns the label yLabelGap to the left of the plot, and lowers the
                // baseline by two thirds of the text height so the text sits about level with its
                // line.
                float labelX = plotRect.left - yLabelGap - measureWidth;
                float labelY = plotRect.bottom + ChartMetrics.getFontHeight(textPaint) / 1.5f - y;
                canvas.drawText(String.valueOf(temp), labelX, labelY, textPaint);
            }

            temp += valueStep;
        }
        canvas.drawPath(gridPath, gridPaint);
        canvas.restore();

        // 绘制单位
        float measureWidth = textPaint.measureText(String.valueOf(unit));
        // The unit is centred on the y axis just above the plot.
        float labelX = plotRect.left - measureWidth/2;
        float labelY = plotRect.top - unitLabelGap;
        canvas.drawText(String.valueOf(unit), labelX, labelY, textPaint);

        float measureTitleWidth = textPaint.measureText(String.valueOf(title));
        // The title is centred across the whole view width, one text row plus spacing below the x
        // labels.
        float labelTitleX = (bounds.right - bounds.left) / 2 - measureTitleWidth / 2;
        float labelTitleY = plotRect.bottom + labelSpacing * 2 + ChartMetrics.getFontHeight(textPaint) * 2;

        canvas.drawText(String.valueOf(title), labelTitleX, labelTitleY, textPaint);

        // 绘制点数据
        drawPoints(canvas, points);
    }

    private void drawPoints(Canvas canvas, List<ChartPoint> points) {
        canvas.save();
        canvas.clipRect(bounds);
        for (ChartPoint p : points) {
            // Maps percent 0 to 100 across the width and value 0 to maxValue up the height; for
            // example, a 300 px wide plot with percent 45 and value 2000 of 4000 gives x = left +
            // 135, with y halfway up.
            float x = plotRect.left + (plotRect.right - plotRect.left) * p.getPercent() / 100;
            float y = plotRect.bottom - (plotRect.bottom - plotRect.top) * p.getValue() / maxValue;
            canvas.drawCircle(x, y, DpUtils.dp2px(1.0f), pointPaint);
        }
        canvas.restore();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds is the clip for all drawing and plotRect insets it by the padding; the grid count
        // depends only on maxValue, which is fixed when the view is built.
        bounds.set(0, 0, w, h);
        plotRect.set(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom);
        gridCount = (int) (maxValue/valueStep);
    }

    public void setData(ArrayList<ChartPoint> pointList) {
        // Keeps the caller's list reference and requests a redraw, so later changes to that list
        // show at the next draw.
        points = pointList;
        invalidate();
    }
}
