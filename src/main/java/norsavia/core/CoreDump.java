package norsavia.core;

import com.norsavia.SdkCoreDumpMode;

import java.io.File;

/**
 * Where and whether the native engine writes crash dumps.
 */
public final class CoreDump {
    private static volatile SdkCoreDumpMode mode = SdkCoreDumpMode.Disabled;
    private static volatile String path;
    private static volatile boolean configured;

    private CoreDump() {
    }

    public static boolean isEnabled() {
        return mode != SdkCoreDumpMode.Disabled;
    }

    public static boolean isConfigured() {
        return configured;
    }

    /** The dump goes to the external folder; the bug report folder under the data folder is made ready. */
    public static void configure(File dataDir, String externalStoragePath) {
        new File(dataDir, "bugreport").mkdirs();
        path = externalStoragePath;
        configured = true;
    }

    /** Sets the mode, and the folder when one is given; false when that folder can't be written. */
    public static boolean setMode(String coreDumpPath, SdkCoreDumpMode newMode) {
        if (coreDumpPath != null) {
            File folder = new File(coreDumpPath);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                return false;
            }
            path = coreDumpPath;
            configured = true;
        }
        mode = newMode;
        return true;
    }

    public static String getPath() {
        return path;
    }
}
