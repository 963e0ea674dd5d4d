package com.pelrivik.android.base.utils;

import android.content.Context;

/** Keeps the application context for the utilities that run before AppContext is set. */
public class ApplicationContextHolder {
    private static Context context;

    public static void set(Context applicationContext) {
        if (applicationContext != null) {
            context = applicationContext;
        }
    }

    public static Context get() {
        return context;
    }
}
