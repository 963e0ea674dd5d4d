package com.cylerix.android.phonecleaner.service;

import android.graphics.Bitmap;

import io.reactivex.functions.Function;

/**
 * Ignores its input and returns saveBitmapToFile of the bitmap given to the constructor.
 */
public final class NotificationIconMapper implements Function<Object, String> {
    private final android.graphics.Bitmap bitmap;

    @Override
    public final String apply(Object obj) {
        // Input must be an Integer or null; anything else throws ClassCastException.
        Integer num = (Integer) obj;
        return NotificationMonitorService.saveBitmapToFile(bitmap);
    }

    public NotificationIconMapper(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
