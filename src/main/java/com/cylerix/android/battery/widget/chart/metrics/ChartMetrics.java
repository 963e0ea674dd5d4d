/*
 * Chart layout helpers that give text width and height from a paint and the y-axis ceiling, which
 * rounds battery capacity up to a whole thousand between 3000 and 10000.
 */
package com.cylerix.android.battery.widget.chart.metrics;

import android.graphics.Paint;

import com.cylerix.android.battery.status.BatteryModeHelper;
import com.pelrivik.android.base.AppContext;

public class ChartMetrics {
    private static Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    public static float measureText(Paint paint, String text) {
        return paint.measureText(text);
    }
    public static int getFontHeight(Paint paint) {
        // Fills the one static FontMetrics, so each call overwrites the last; the height is ascent
        // plus descent, truncated to int.
        paint.getFontMetrics(fontMetrics);
        return (int) (Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.descent));
    }

    public static float getMaxScale() {
        double batteryCapacity = BatteryModeHelper.getBatteryCapacity(AppContext.getInstance().getContext());
        // For example, 2500 gives 3000, 4200 gives 5000, and any capacity above 9000 gives 10000.
        if (batteryCapacity <= 3000) {
            return 3000;
        } else if (batteryCapacity > 3000 && batteryCapacity <= 4000) {
            return 4000;
        } else if (batteryCapacity > 4000 && batteryCapacity <= 5000) {
            return 5000;
        } else if (batteryCapacity <= 6000) {
            return 6000;
        } else if (batteryCapacity <= 7000) {
            return 7000;
        } else if (batteryCapacity <= 8000) {
            return 8000;
        } else if (batteryCapacity <= 9000) {
            return 9000;
        }
        return 10000;
    }
}
