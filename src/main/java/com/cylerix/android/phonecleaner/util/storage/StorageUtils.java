/*
 * Holds the external storage root path and checks whether the app still holds a persisted read
 * grant on the Android/data tree URI.
 */
package com.cylerix.android.phonecleaner.util.storage;

import android.content.Context;
import android.content.UriPermission;
import android.os.Environment;

public class StorageUtils {

    public static String externalPath = Environment.getExternalStorageDirectory().getPath() + "/";
    public static String treeUriString = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata";

    /** The external storage root with its trailing slash. */
    public static String getSDCardRootPath() {
        return externalPath;
    }

    /** The external storage root without a trailing slash. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean hasPersistedPermission(Context context) {
        // Only a read grant whose URI string equals treeUriString exactly counts; a grant on a
        // parent or child tree, or one without read access, leads to false.
        for (UriPermission uri : context.getContentResolver().getPersistedUriPermissions()) {
            if (uri.isReadPermission()) {
                if (uri.getUri().toString().equals(treeUriString)) {
                    return true;
                }
            }
        }
        return false;
    }
}
