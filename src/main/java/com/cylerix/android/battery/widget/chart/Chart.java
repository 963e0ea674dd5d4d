package com.cylerix.android.battery.widget.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the battery charts: each constructor hands the attributes to init.
 */
public abstract class Chart extends View {

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected abstract void init(Context context, AttributeSet attrs);
}
