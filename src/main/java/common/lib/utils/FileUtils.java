package common.lib.utils;

import java.io.File;

/** File helpers of the download code. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Makes the folders that a file will be written in; a null file is ignored. */
    public static void createParentDirs(File file) {
        if (file == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }
}
