/*
 * Singleton KeyExtractor for KeyedPathSet that casts each item to String and returns it unchanged
 * as the key. A non-String item throws ClassCastException.
 */
package com.cylerix.android.phonecleaner.constants;

import com.cylerix.android.phonecleaner.util.KeyedPathSet;

public final class PathValueConverter implements KeyedPathSet.KeyExtractor {
    public static final PathValueConverter INSTANCE = new PathValueConverter();

    /**
     * The private constructor makes INSTANCE the only instance.
     */
    private PathValueConverter() { }

    @Override
    public final String extractKey(Object item) {
        return (String) item;
    }
}
