package com.android.pelrivik.component.defaults;

import android.content.Context;

/**
 * Reports the unit as ℃ and returns an empty string for every temperature.
 */
public class DefaultTemperatureFormatter implements TemperatureFormatter {
    @Override
    public String getUnit(Context context) {
        return "℃";
    }

    @Override
    public String format(Context context, double tempC) {
        return "";
    }
}
