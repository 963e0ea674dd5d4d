/*
 * Adapts the library TemperatureFormatter interface to the app's util TemperatureFormatter,
 * delegating both formatting and unit lookup. The fully qualified name is needed because both
 * types share a simple name.
 */
package com.cylerix.android.phonecleaner.provider;

import android.content.Context;

import com.android.pelrivik.component.defaults.TemperatureFormatter;

public class StorageTextProvider implements TemperatureFormatter {

    @Override
    public String format(Context context, double value) {
        return com.cylerix.android.phonecleaner.util.TemperatureFormatter.formatTemperatureShort(value, context);
    }

    @Override
    public String getUnit(Context context) {
        return com.cylerix.android.phonecleaner.util.TemperatureFormatter.getTemperatureUnit(context);
    }

}
