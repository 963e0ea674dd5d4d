package com.cylerix.android.phonecleaner.data.model;

import java.util.List;

/**
 * The gallery's thumbnail folder (DCIM/.thumbnails) when it exists, as one TrashFile.
 */
public class DCIMThumbnails implements java.io.Serializable {
    private TrashFile file;

    public TrashFile getFile() {
        return file;
    }

    public void setFile(TrashFile file) {
        this.file = file;
    }

    public long getTotalSize() {
        return file == null ? 0 : file.size;
    }

    public void remove(List<String> paths) {
        if (file != null && paths.contains(file.path)) {
            file = null;
        }
    }
}
