package com.pelrivik.android.base.utils;

/** Byte counts for showing: as a FileSize (number and unit) or as text. */
public final class FormatUtil {
    private FormatUtil() {
    }

    public static FileSize toFileSize(long bytes) {
        return new FileSize(bytes);
    }

    public static FileSize formatFileSize(long bytes) {
        return new FileSize(bytes);
    }

    public static FileSize getFileSize(long bytes) {
        return new FileSize(bytes);
    }

    /** As "1.25 MB". */
    public static String formatSize(long bytes) {
        return new FileSize(bytes).getDisplayText();
    }
}
