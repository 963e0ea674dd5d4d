package com.pelrivik.android.base.utils;

import java.util.Locale;

/** Sizes and speeds as a number and a unit (B, KB, MB, GB, TB; 1 KB = 1024 B); copying, deleting and
 * storing files. */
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

    /** Removes the file (a threat the user fixes; a folder is not emptied); true when no file stands there any more. */
    public static boolean deleteFile(java.io.File file) {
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
    /** Copies src to dest, creating dest's folder; false when src is no file or the copy fails. */
    public static boolean copyFile(java.io.File src, java.io.File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        java.io.File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (java.io.InputStream in = new java.io.FileInputStream(src);
             java.io.OutputStream out = new java.io.FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Deletes the file or folder at path; true when nothing stands there any more. */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        java.io.File file = new java.io.File(path);
        return file.isDirectory() ? deleteDirectory(file) : deleteFile(file);
    }

    /** Deletes the app's private file of that name. */
    public static boolean deleteFile(android.content.Context context, String name) {
        return context.deleteFile(name);
    }

    /** Deletes a folder with everything under it. */
    public static boolean deleteDirectory(java.io.File directory) {
        java.io.File[] children = directory.listFiles();
        if (children != null) {
            for (java.io.File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return directory.delete() || !directory.exists();
    }

    /** Writes a serializable object to the app's private file of that name. */
    public static void writeObject(android.content.Context context, String name, Object object) throws java.io.IOException {
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(
                context.openFileOutput(name, android.content.Context.MODE_PRIVATE))) {
            out.writeObject(object);
        }
    }

    /** Reads back the object that writeObject stored under that name. */
    public static Object readObject(android.content.Context context, String name) throws java.io.IOException, ClassNotFoundException {
        try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(context.openFileInput(name))) {
            return in.readObject();
        }
    }
}
