package com.cylerix.android.phonecleaner.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The APK files that a junk scan offers to delete.
 */
public class UselessApk {
    private final List<ApkInfo> apkList = new ArrayList<>();

    public void add(ApkInfo apkInfo) {
        apkList.add(apkInfo);
    }

    public List<ApkInfo> getApkList() {
        return apkList;
    }

    public long getTotalSize() {
        long total = 0;
        for (ApkInfo apk : apkList) {
            total += apk.getSize();
        }
        return total;
    }

    public void remove(List<String> paths) {
        for (int i = apkList.size() - 1; i >= 0; i--) {
            if (paths.contains(apkList.get(i).getPath())) {
                apkList.remove(i);
            }
        }
    }

    /** Forgets the APK at this path (it was deleted elsewhere). */
    public void clean(String path) {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        remove(paths);
    }
}
