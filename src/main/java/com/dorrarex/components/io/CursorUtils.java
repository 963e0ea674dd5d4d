package com.dorrarex.components.io;

import android.database.Cursor;

/**
 * Quiet cursor close.
 */
public final class CursorUtils {
    private CursorUtils() {
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
