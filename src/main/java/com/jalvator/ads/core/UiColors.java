/*
 * Default background colour as a packed ARGB int, held in a mutable static field.
 */
package com.jalvator.ads.core;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class UiColors {


    @ColorInt
    public static int backgroundColor = Color.parseColor("#F6F6F6");
}
