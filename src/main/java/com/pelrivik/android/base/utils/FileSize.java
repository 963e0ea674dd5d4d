package com.pelrivik.android.base.utils;

import java.util.Locale;

/** A size in bytes as a number and a unit: B, KB, MB, GB or TB (1 KB = 1024 B). */
public class FileSize {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public final long bytes;
    /** The size in unit. */
    public final double value;
    public final String unit;

    public FileSize(long bytes) {
        this.bytes = bytes;
        double v = Math.max(bytes, 0);
        int index = 0;
        while (v >= 1024 && index < UNITS.length - 1) {
            v /= 1024;
            index++;
        }
        value = v;
        unit = UNITS[index];
    }

    /** The number with two decimals, as "1.25". */
    public String formatSize() {
        return String.format(Locale.US, "%.2f", value);
    }

    /** The number and the unit, as "1.25 MB". */
    public String getDisplayText() {
        return formatSize() + " " + unit;
    }

    /** The size as text where callers put it straight into a string: one decimal and the unit, as "3.2 GB". */
    @Override
    public String toString() {
        return String.format(Locale.US, "%.1f %s", value, unit);
    }
}
