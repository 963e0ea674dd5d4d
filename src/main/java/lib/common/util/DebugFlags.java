package lib.common.util;

/**
 * Debug switches of the app's own libraries: all off in this build.
 */
public class DebugFlags {
    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean enabled = false;
    public static boolean isDebug = false;
}
