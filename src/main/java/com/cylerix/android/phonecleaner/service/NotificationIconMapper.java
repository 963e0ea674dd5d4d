package com.cylerix.android.phonecleaner.service;

import android.graphics.Bitmap;

import io.reactivex.functions.Function;

/**
 * Ignores its input and returns processBitmap of the bitmap given to the constructor.
 */
public final class NotificationIconMapper implements Function {
    private final android.graphics.Bitmap bitmap;

    @Override
    public final Object apply(Object obj) {
        android.graphics.Bitmap t = bitmap;
        // Input must be an Integer or null; anything else throws ClassCastException.
        Integer num = (Integer) obj;
        return NotificationMonitorService.processBitmap(t);
    }

    public NotificationIconMapper(Bitmap bitmap2) {
        bitmap = bitmap2;
    }
}
