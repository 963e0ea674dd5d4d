package com.pelrivik.android.base.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.pelrivik.android.base.AppContext;

/** Byte counts for showing: as a FileSize (number and unit) or as text. */
public final class FormatUtil {
    private FormatUtil() {
    }

    public static final double KB = 1024.0;
    public static final double MB = KB * 1024;
    public static final double GB = MB * 1024;

    /** The unit that FileSize shows these bytes in, in bytes: 1, KB, MB, GB or 1024 GB. */
    public static double toDoubleValue(long bytes) {
        double unit = 1;
        double v = Math.max(bytes, 0);
        for (int i = 0; v >= 1024 && i < 4; i++) {
            v /= 1024;
            unit *= 1024;
        }
        return unit;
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

    /** The data partition's free bytes and the bytes in use (trashSize, as its callers name it). */
    public static StorageInfo getStorageInfo() {
        StorageInfo info = new StorageInfo();
        android.os.StatFs fs = new android.os.StatFs(android.os.Environment.getDataDirectory().getPath());
        info.availableSize = fs.getAvailableBytes();
        info.trashSize = fs.getTotalBytes() - fs.getAvailableBytes();
        return info;
    }

    public static final class StorageInfo {
        public long availableSize;
        public long trashSize;
    }

    /**
     * The usage report's sizes: the data partition's total and free bytes, baseSize the bytes in use; the weights are the
     * apps' and the videos' shares.
     */
    public static ReportConfig getReportConfig() {
        ReportConfig config = new ReportConfig();
        StorageInfo info = getStorageInfo();
        config.unused = info.availableSize;
        config.baseSize = info.trashSize;
        config.total = info.availableSize + info.trashSize;
        return config;
    }

    public static final class ReportConfig {
        public long total;
        public long unused;
        public long baseSize;
        public double appWeight = 0.45;
        public double videoWeight = 0.15;
    }

    /** As "1.25 MB". */
    public static String formatSize(long bytes) {
        return new FileSize(bytes).getDisplayText();
    }

    /** The device's memory state (available and total bytes). */
    public static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }
}
