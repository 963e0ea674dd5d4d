package norsavia.core;

/**
 * Path helpers.
 */
public final class PathUtils {
    private PathUtils() {
    }

    public static boolean isContentPath(String path) {
        return path != null && path.startsWith("content://");
    }
}
