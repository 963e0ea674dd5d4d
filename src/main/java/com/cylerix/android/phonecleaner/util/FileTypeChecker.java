package com.cylerix.android.phonecleaner.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * File kinds by extension (through FileCategories), the large-file rule and opening a file in
 * the system viewer.
 */
public class FileTypeChecker {

    /** Files above 10 MB (10485760 bytes) are large, as in the large-file scan. */
    private static final long LARGE_FILE_SIZE = 10485760L;

    public static boolean isImage(String path) {
        return FileCategories.getFileType(path) == 8;
    }

    public static boolean isVideo(String path) {
        return FileCategories.getFileType(path) == 9;
    }

    public static boolean isAudio(String path) {
        return FileCategories.getFileType(path) == 10;
    }

    public static boolean isImageFile(String path) {
        return isImage(path);
    }

    public static boolean isVideoFile(String path) {
        return isVideo(path);
    }

    public static boolean isAudioFile(String path) {
        return isAudio(path);
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isLargeFile(String path) {
        return path != null && new File(path).length() > LARGE_FILE_SIZE;
    }

    /** Opens the file with the app that views its type; false when there is none. */
    public static boolean openFile(Activity activity, String path) {
        if (activity == null || path == null) {
            return false;
        }
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase());
        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime == null ? "*/*" : mime);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
