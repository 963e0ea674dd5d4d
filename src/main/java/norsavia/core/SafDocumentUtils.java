package norsavia.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Tiny SAF (Storage Access Framework) helpers used by the scanner's content:// path
 * resolver. All methods are defensive - exceptions from {@link DocumentsContract} are
 * caught and reported as null/false rather than propagated.
 */
public final class SafDocumentUtils {

    private SafDocumentUtils() {
    }

    /**
     * Returns null both for URIs that are not tree URIs and when DocumentsContract rejects the URI
     * with IllegalArgumentException.
     */
    public static String getTreeDocumentId(Uri uri) {
        String documentId = null;
        try {
            if (DocumentsContract.isTreeUri(uri)) {
                documentId = DocumentsContract.getTreeDocumentId(uri);
            }
        } catch (IllegalArgumentException ignored) {
        }
        return documentId;
    }

    /**
     * Only paths starting with /sdcard or /mnt/sdcard go through File.getCanonicalPath, which
     * resolves symbolic links; any other path, or one whose resolution throws IOException, is
     * returned unchanged.
     */
    public static String canonicalizeSdcardPath(@NonNull String path) {
        if (path.startsWith("/sdcard") || path.startsWith("/mnt/sdcard")) {
            try {
                path = new File(path).getCanonicalPath();
            } catch (IOException ignored) {
            }
        }
        return path;
    }

    public static boolean isDocumentExists(ContentResolver resolver, Uri uri) {
        try {
            Cursor cursor = resolver.query(uri,
                    new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID},
                    null, null, null);
            if (cursor != null) {
                try {
                    // True only when the query returned at least one row; a null cursor or any
                    // exception ends at false.
                    return cursor.moveToFirst();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Translates a filesystem path (e.g. {@code /storage/emulated/0/foo}) into
     * a document URI addressable by SAF. Returns {@code null} when no persisted
     * permission grant covers the path.
     */
    public static Uri toDocumentUri(@NonNull Context context, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        String canonicalPath = canonicalizeSdcardPath(path);
        // Find up to three '/' separators; the second and third enclose the volume name.
        int slash = -1;
        int slashCount = 0;
        int previousSlash = 0;
        int nextSlash;
        while (true) {
            // After the third separator is found, slash is moved back to the second and nextSlash
            // holds the third. For /storage/emulated/0/foo/bar the separators sit at 0, 8 and 17,
            // giving slash = 8 and nextSlash = 17.
            if (slashCount >= 3) {
                nextSlash = slash;
                slash = previousSlash;
                break;
            }
            nextSlash = canonicalPath.indexOf('/', slash + 1);
            if (nextSlash < 0) {
                break;
            }
            slashCount++;
            previousSlash = slash;
            slash = nextSlash;
        }
        String emptyPath = "";
        String[] volumeAndPath;
        if (slashCount == 3) {
            String volumeName = canonicalPath.substring(slash + 1, nextSlash);
            // For emulated, one more path segment is skipped: /storage/emulated/0/foo/bar yields
            // volume emulated and relative path foo/bar, while /storage/emulated/0 finds no
            // further separator and yields an empty relative path.
            if (volumeName.equals("emulated")) {
                nextSlash = canonicalPath.indexOf('/', nextSlash + 1);
            }
            volumeAndPath = new String[]{volumeName, (nextSlash >= 0) ? canonicalPath.substring(nextSlash + 1) : emptyPath};
        } else if (slashCount == 2) {
            volumeAndPath = new String[]{canonicalPath.substring(slash + 1), ""};
        } else {
            volumeAndPath = null;
        }
        if (volumeAndPath == null) {
            return null;
        }
        String volumeName = volumeAndPath[0];
        String relativePath = volumeAndPath[1];
        // An empty volume name, such as from /storage//x, ends with null.
        if (volumeName.length() > 0) {
            List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
            if (permissions.isEmpty()) {
                return null;
            }
            // Both the volume name and each UUID are lowercased with the default locale, so UUIDs
            // match regardless of case.
            volumeName = volumeName.toLowerCase(Locale.getDefault());
            StorageManager storageManager = context.getSystemService(StorageManager.class);
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                String uuid = volume.getUuid();
                if (uuid != null) {
                    uuid = uuid.toLowerCase(Locale.getDefault());
                }
                if (uuid != null && uuid.equals(volumeName)) {
                    // The first volume that matches by UUID or as primary decides the outcome,
                    // even if findDocumentUri then returns null.
                    return findDocumentUri(permissions, uuid, relativePath);
                }
                if (volume.isPrimary() && volumeName.equals("emulated")) {
                    return findDocumentUri(permissions, "primary", relativePath);
                }
            }
        }
        return null;
    }

    /**
     * Walks every persisted URI permission looking for one whose tree document id
     * belongs to {@code volumeId} and whose path part is empty, equals {@code relativePath},
     * or is one of its parent folders. When found, returns the document URI for that path.
     */
    private static Uri findDocumentUri(List<UriPermission> permissions,
                                       String volumeId,
                                       String relativePath) {
        // Permissions are tried in list order and the first match wins. With a grant on
        // primary:Download, the relative path Download/foo matches and gives primary:Download/foo,
        // but Downloads/foo does not, because the character after the prefix must be '/' unless
        // the tree path ends in '/' or equals the whole path.
        for (UriPermission permission : permissions) {
            Uri treeUri = permission.getUri();
            String treeDocumentId = getTreeDocumentId(treeUri);
            if (treeDocumentId != null) {
                int separator = treeDocumentId.indexOf(':');
                String treeVolume, treePath;
                // Without a colon, or with one at position 0, the whole id counts as the volume,
                // and the empty tree path then covers the entire volume.
                if (separator > 0) {
                    treeVolume = treeDocumentId.substring(0, separator);
                    treePath = treeDocumentId.substring(separator + 1);
                } else {
                    treeVolume = treeDocumentId;
                    treePath = "";
                }
                if (!treeVolume.isEmpty() && treeVolume.toLowerCase(Locale.getDefault()).equals(volumeId) &&
                        (treePath.isEmpty() || (relativePath.startsWith(treePath)
                                && (relativePath.length() == treePath.length() || treePath.endsWith("/")
                                || relativePath.charAt(treePath.length()) == '/')))) {
                    // The volume keeps the case it has in the granted id, not the lowercased
                    // volumeId.
                    String documentId = treeVolume + ":" + relativePath;
                    return DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
                }
            }
        }
        return null;
    }

    /**
     * Returns the first row's first column, or null when there is no cursor, no row, an SQL NULL,
     * or any exception.
     */
    private static String queryString(ContentResolver resolver, Uri uri, String column) {
        try {
            Cursor cursor = resolver.query(uri, new String[]{column}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        return cursor.getString(0);
                    }
                    return null;
                } finally {
                    cursor.close();
                }
            }
            return null;
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String getDocumentId(Uri uri) {
        try {
            return DocumentsContract.getDocumentId(uri);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    public static boolean isDirectory(ContentResolver resolver, Uri uri) {
        String mimeType = queryString(resolver, uri,
                DocumentsContract.Document.COLUMN_MIME_TYPE);
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType);
    }

    public static boolean isContentUri(@NonNull String path) {
        // A case-sensitive prefix test only; the rest of the string is not checked.
        return path.startsWith("content://");
    }
}
