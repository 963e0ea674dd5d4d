package com.cylerix.android.phonecleaner.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted when a cleaning tool has deleted files. type names the tool (1 large files, 2 APKs,
 * 3 leftovers, 4 downloads, 5 image recycle bin); size and count are what was freed, or with
 * isTotal what remains.
 */
public class CleanResultEvent {
    public int type;
    public long size;
    public int count;
    public boolean isTotal;
    public List<String> deletedFileList = new ArrayList<>();

    public CleanResultEvent(int type, long size, int count) {
        this(type, size, count, false);
    }

    public CleanResultEvent(int type, long size, int count, boolean isTotal) {
        this.type = type;
        this.size = size;
        this.count = count;
        this.isTotal = isTotal;
    }

    public void setPaths(List<String> paths) {
        deletedFileList = paths;
    }
}
