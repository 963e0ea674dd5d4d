package norsavia.core;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the scanner's requests: path forms the native side takes, masks, and the
 * connection check before a request.
 */
public final class ScanUtils {
    private ScanUtils() {
    }

    /** Throws when the connection to the native side is closed. */
    public static void prepare(RemoteRef remote) {
        if (remote == null || remote.isClosed()) {
            throw new IllegalStateException("Scanner is released");
        }
    }

    /** Plain paths are made absolute; content URIs stay as they are. */
    public static String toNativePath(String path) {
        return SafDocumentUtils.isContentUri(path) ? path : new File(path).getAbsolutePath();
    }

    public static String[] toNativePaths(String[] paths) {
        String[] out = new String[paths.length];
        for (int i = 0; i < paths.length; i++) {
            out[i] = toNativePath(paths[i]);
        }
        return out;
    }

    /** The masks to apply under folder; null when there are none. */
    public static String[] expandNames(String folder, String[] mask) {
        if (mask == null || mask.length == 0) {
            return null;
        }
        List<String> names = new ArrayList<>(mask.length);
        for (String name : mask) {
            if (name != null && !name.isEmpty()) {
                names.add(name);
            }
        }
        return names.isEmpty() ? null : names.toArray(new String[0]);
    }

    /** A content URI of a document (isFile) or of a document tree. */
    public static boolean isValidUri(Context context, String path, boolean isFile) {
        if (!SafDocumentUtils.isContentUri(path)) {
            return false;
        }
        List<String> segments = Uri.parse(path).getPathSegments();
        return !segments.isEmpty() && (isFile ? segments.contains("document") : "tree".equals(segments.get(0)));
    }
}
