/*
 * Singleton KeyExtractor for KeyedPathSet that casts each item to String and uses it as its own
 * key. A non-String item throws ClassCastException.
 */
package com.cylerix.android.phonecleaner.constants;

import com.cylerix.android.phonecleaner.util.KeyedPathSet;

public final class PathKeyConverter implements KeyedPathSet.KeyExtractor {
    public static final PathKeyConverter INSTANCE = new PathKeyConverter();

    /**
     * The private constructor makes INSTANCE the only instance.
     */
    private PathKeyConverter() { }

    @Override
    public final String extractKey(Object item) {
        return (String) item;
    }
}
