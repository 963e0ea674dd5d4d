package lib.common.net.core.log;

/**
 * Log switches of the statistics and network libraries: off in this build.
 */
public class LibLogger {
    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean enabled = false;
}
