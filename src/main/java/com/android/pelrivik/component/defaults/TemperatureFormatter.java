/*
 * Supplies a temperature unit string and formats a double into text.
 */
package com.android.pelrivik.component.defaults;

import android.content.Context;

public interface TemperatureFormatter {

    String getUnit(Context context);

    String format(Context context, double tempC);
}
