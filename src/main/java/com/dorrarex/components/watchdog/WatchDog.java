package com.dorrarex.components.watchdog;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the protection running: marks that it started (a marker file in the given folder) and
 * sends the launch broadcast that brings the SDK back after its process was killed.
 */
public final class WatchDog {
    private static volatile File marker;

    private WatchDog() {
    }

    public static synchronized void start(Context context, String folder, String markerName, String launchAction) {
        if (folder == null || folder.isEmpty()) {
            folder = context.getFilesDir().getAbsolutePath();
        }
        File file = new File(folder, markerName);
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException | SecurityException e) {
            file = new File(context.getFilesDir(), markerName);
        }
        marker = file;
        context.sendBroadcast(new Intent(launchAction).setPackage(context.getPackageName()));
    }

    public static synchronized void stop() {
        if (marker != null) {
            marker.delete();
            marker = null;
        }
    }

    public static boolean isStarted() {
        return marker != null;
    }
}
