package com.norsavia.shared;

import java.util.Locale;

/**
 * Tells file formats apart by name.
 */
public final class FileFormatRecognizer {
    private FileFormatRecognizer() {
    }

    public static boolean isApk(String name) {
        return name != null && name.toLowerCase(Locale.ROOT).endsWith(".apk");
    }
}
