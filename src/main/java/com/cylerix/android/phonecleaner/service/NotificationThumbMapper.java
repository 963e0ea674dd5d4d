package com.cylerix.android.phonecleaner.service;

import android.graphics.Bitmap;

import io.reactivex.functions.Function;

/**
 * Ignores its input and returns saveBitmapToFile of the bitmap captured at construction.
 */
public final class NotificationThumbMapper implements Function<Object, String> {
    private final android.graphics.Bitmap bitmap;

    @Override
    public final String apply(Object obj) {
        // Input must be an Integer or null; anything else throws ClassCastException.
        Integer num = (Integer) obj;
        return NotificationMonitorService.saveBitmapToFile(bitmap);
    }

    public NotificationThumbMapper(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
