package com.cylerix.android.phonecleaner.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The APK files of the APK manager, with their total size.
 */
public class ApkTrash {
    private List<ApkInfo> fileList = new ArrayList<>();
    private long size;

    public List<ApkInfo> getFileList() {
        return fileList;
    }

    public void setFileList(List<ApkInfo> fileList) {
        this.fileList = fileList;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
