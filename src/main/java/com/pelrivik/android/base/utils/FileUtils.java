package com.pelrivik.android.base.utils;

import java.util.Locale;

/** Sizes and speeds as a number and a unit (B, KB, MB, GB, TB; 1 KB = 1024 B). */
public final class FileUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileUtils() {
    }

    private static int unitIndex(long size) {
        int index = 0;
        double value = Math.max(size, 0);
        while (value >= 1024 && index < UNITS.length - 1) {
            value /= 1024;
            index++;
        }
        return index;
    }

    /** The size in the unit that getSizeUnit names, written with format (for example "%.2f"). */
    public static String formatSize(long size, String format) {
        return String.format(Locale.US, format, Math.max(size, 0) / Math.pow(1024, unitIndex(size)));
    }

    /** The size with its unit, for example "1.50MB". */
    public static String formatFileSize(long size) {
        return formatSize(size, "%.2f") + getSizeUnit(size);
    }

    public static String getSizeUnit(long size) {
        return UNITS[unitIndex(size)];
    }

    /** A speed in bytes per second, as formatSize writes a size. */
    public static String formatSpeed(long bytesPerSecond, String format) {
        return formatSize(bytesPerSecond, format);
    }

    public static String formatSpeedUnit(long bytesPerSecond) {
        return getSizeUnit(bytesPerSecond);
    }

    /** Bytes of the file at path, or of everything under it for a folder; 0 when absent. */
    public static long getFileSize(String path) {
        return path == null ? 0 : sizeOf(new java.io.File(path));
    }

    /** Whether a file or folder stands at path. */
    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new java.io.File(path).exists();
    }

    /** The file at path; null for no path. */
    public static java.io.File toFile(String path) {
        return path == null || path.isEmpty() ? null : new java.io.File(path);
    }

    /** Removes the file (a threat the user fixes); true when no file stands there any more. */
    public static boolean checkFile(java.io.File file) {
        return file != null && (!file.exists() || file.delete());
    }

    private static long sizeOf(java.io.File file) {
        java.io.File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (java.io.File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
