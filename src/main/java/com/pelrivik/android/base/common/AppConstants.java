/*
 * Computes, once when the class is first loaded, shared paths and sizes: the external storage and
 * data directory paths, two paths built from them with KeyBuilder.join, a margin in pixels, an
 * empty byte array and one hour in milliseconds.
 */
package com.pelrivik.android.base.common;

import android.os.Environment;

import com.pelrivik.android.base.utils.DeviceUtils;

import common.lang.text.builder.KeyBuilder;

public class AppConstants {
    /** Held while the network key pair is made, so that two requests do not make two. */
    public static final Object INIT_NETKEY_LOCK = new Object();
    public static final String externalStoragePath;
    public static final String dataDirPath;
    public static final String userDataPath;
    public static final String androidDataPath;
    public static final int defaultMarginPx;
    public static final byte[] emptyBytes;
    public static final Integer oneHourMillis;

    static {
        String storagePath;
        // Any Throwable from the external storage lookup is swallowed, so class loading does not
        // fail and externalStoragePath falls back to an empty string.
        try {
            storagePath = Environment.getExternalStorageDirectory().getPath();
        } catch (Throwable ignored) {
            storagePath = "";
        }
        externalStoragePath = storagePath;
        dataDirPath = Environment.getDataDirectory().getPath();

        userDataPath = KeyBuilder.join(new StringBuilder(), dataDirPath, "/user/0/");
        androidDataPath = KeyBuilder.join(new StringBuilder(), externalStoragePath, "/Android/data/");
        // Computed once at class load from DeviceUtils.dpToPx(46.0f), so later changes to display
        // metrics are not reflected.
        defaultMarginPx = DeviceUtils.dpToPx(46.0f);
        float smallMarginDp = 24.0f;
        DeviceUtils.dpToPx(smallMarginDp);
        emptyBytes = new byte[0];
        // 1000 * 60 * 60 = 3,600,000 ms, fits in an int and is autoboxed to Integer.
        oneHourMillis = 1000 * 60 * 60;
    }
}
