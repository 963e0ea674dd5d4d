package com.cylerix.android.phonecleaner.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders left on storage by apps that are no longer installed.
 */
public class UninstallResidual implements java.io.Serializable {
    private List<TrashFile> fileList = new ArrayList<>();

    public List<TrashFile> getFileList() {
        return fileList;
    }

    public void setFileList(List<TrashFile> fileList) {
        this.fileList = fileList;
    }

    public long getTotalSize() {
        long total = 0;
        for (TrashFile file : fileList) {
            total += file.size;
        }
        return total;
    }

    public void remove(List<String> paths) {
        for (int i = fileList.size() - 1; i >= 0; i--) {
            if (paths.contains(fileList.get(i).path)) {
                fileList.remove(i);
            }
        }
    }
}
