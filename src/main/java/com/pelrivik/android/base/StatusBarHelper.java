package com.pelrivik.android.base;

import android.content.Context;

/** Status bar metrics, under the name the splash and home screens use. */
public class StatusBarHelper {
    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }
}
