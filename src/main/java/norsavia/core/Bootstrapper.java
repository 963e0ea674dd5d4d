package norsavia.core;

import android.content.Context;

import com.norsavia.updater.impl.ComponentType;

import java.io.File;

/**
 * First steps of the SDK's start: names its folders under the data folder and creates them.
 */
public final class Bootstrapper {
    /** Folder names by ComponentType ordinal. */
    private static final String[] FOLDERS = {"", "bases", "local", "data"};

    private static volatile String appName;

    private Bootstrapper() {
    }

    public static void init(Context context, String name, String dataPath) {
        appName = name;
        ComponentPaths.instance = new ComponentPaths(FOLDERS);
        for (ComponentType type : ComponentType.values()) {
            File folder = ComponentPaths.instance.resolve(dataPath, type);
            if (!folder.isDirectory()) {
                folder.mkdirs();
            }
        }
    }

    /** Second step, once the record is read: the name is kept for the updater. */
    public static void init(Context context, String name) {
        appName = name;
    }

    public static String getAppName() {
        return appName;
    }
}
