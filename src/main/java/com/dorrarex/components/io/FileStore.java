package com.dorrarex.components.io;

import android.content.Context;

import java.util.ArrayList;

/**
 * The storage folders as a list the app keeps: the mounted volumes' folders, at most max.
 */
public final class FileStore {
    private FileStore() {
    }

    public static ArrayList<String> readEntries(Context context, int max) {
        return new ArrayList<>(StorageFolders.getVolumeFolders(context, max));
    }
}
