package com.cylerix.android.phonecleaner.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One kind of ad junk with its files; type is the junk entry type it shows as.
 */
public abstract class BaseAdModel implements java.io.Serializable {
    protected String name;
    protected int type;
    protected long totalSize;
    protected List<TrashFile> fileList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public List<TrashFile> getFileList() {
        return fileList;
    }

    /** Drops the files with these paths and their sizes. */
    public void remove(List<String> paths) {
        for (int i = fileList.size() - 1; i >= 0; i--) {
            if (paths.contains(fileList.get(i).path)) {
                totalSize -= fileList.remove(i).size;
            }
        }
    }
}
