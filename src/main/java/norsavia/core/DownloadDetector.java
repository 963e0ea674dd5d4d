package norsavia.core;

import android.os.Environment;

import java.io.File;

/**
 * Tells whether a file lies in the public downloads folder.
 */
public final class DownloadDetector {
    private DownloadDetector() {
    }

    public static boolean isDownload(String filePath) {
        if (filePath == null) {
            return false;
        }
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return downloads != null && filePath.startsWith(downloads.getAbsolutePath() + File.separator);
    }
}
