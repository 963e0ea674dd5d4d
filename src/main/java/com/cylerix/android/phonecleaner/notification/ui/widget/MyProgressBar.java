/*
 * Draws the current progress as a percentage string centered over a standard progress bar.
 * setProgress recomputes the string before handing the value to the base class. onDraw paints the
 * string after the bar itself, in a color taken from resources and at 18 density-scaled pixels.
 */
package com.cylerix.android.phonecleaner.notification.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.text.TextUtilsCompat;

import com.cylerix.android.phonecleaner.R;

import java.text.DecimalFormat;
import java.util.Locale;

public class MyProgressBar extends ProgressBar {
    Paint paint;
    String text;

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MyProgressBar(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.green_00c3ff));

    }

    private void setText(int progress) {
        DecimalFormat df = new DecimalFormat("0");
        // This is an integer percent of max, so it truncates: progress 45 with max 60 gives 4500 /
        // 60 = 75, and 1 of 3 gives 33.
        int i = progress * 100/getMax();   //百分比
        boolean isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        // Under a right-to-left default locale the percent sign is left off and only the digits
        // are shown.
        if (isRtl) {
            text = new StringBuilder("").append(df.format(i)).toString();
        } else {
            text = df.format(i) + "%";
        }
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        this.paint.getTextBounds(this.text, 0, this.text.length(), rect);
        this.paint.setTextSize((int) (18 * Resources.getSystem().getDisplayMetrics().density)); //设置字体大小
        // Subtracting the bounds' center from the view's center places the middle of the text at
        // the middle of the bar.
        canvas.drawText(this.text,
                this.getWidth() / 2 - rect.centerX(),
                this.getHeight() / 2 - rect.centerY(),
                paint); //绘制
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The text is updated first, so the redraw that super.setProgress requests already paints
        // the new value.
        this.setText(progress); //调用设置文字的方法
        super.setProgress(progress);
    }
}
