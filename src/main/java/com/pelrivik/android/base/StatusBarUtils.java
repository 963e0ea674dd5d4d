package com.pelrivik.android.base;

import android.content.Context;

/** Status bar metrics for the strips that the base screens draw under a transparent status bar. */
public class StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
