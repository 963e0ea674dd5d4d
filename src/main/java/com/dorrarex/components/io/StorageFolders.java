package com.dorrarex.components.io;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage folders for whole-device scans.
 */
public final class StorageFolders {
    private StorageFolders() {
    }

    /**
     * Folders a scan from "/" skips: the system's virtual file systems and, unless external
     * storage is removable, its emulated views (the same files are reached through the volume).
     */
    public static List<String> getExcludedFolders(Context context, boolean externalRemovable, int max) {
        List<String> out = new ArrayList<>();
        for (String path : new String[]{"/proc", "/sys", "/dev", "/acct"}) {
            if (out.size() < max) {
                out.add(path);
            }
        }
        if (!externalRemovable && out.size() < max) {
            out.add("/storage/emulated");
        }
        return out;
    }

    /** The mounted storage volumes' folders, at most max. */
    public static List<String> getVolumeFolders(Context context, int max) {
        List<String> out = new ArrayList<>();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (sm != null) {
            for (StorageVolume volume : sm.getStorageVolumes()) {
                File dir = volume.getDirectory();
                if (dir != null && Environment.MEDIA_MOUNTED.equals(volume.getState()) && out.size() < max) {
                    out.add(dir.getAbsolutePath());
                }
            }
        }
        return out;
    }
}
