/*
 * Creates a new SharedUtilsHardwareIdProvider for the given context on each call and keeps no
 * instance of its own.
 */
package norsavia.core;

import android.content.Context;

/**
 * Factory of {@code SharedUtilsHardwareIdProvider}.
 */
public final class HardwareIdProviderFactoryImpl implements HardwareIdProviderFactory {

    @Override
    public final HardwareIdProvider createHardwareIdProvider(Context context) {
        return new SharedUtilsHardwareIdProvider(context);
    }
}
