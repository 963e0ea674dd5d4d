package com.cylerix.android.phonecleaner.data.model;

import com.pelrivik.android.base.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The cache junk of a scan, one TmpAppInfo per app (the system cache is one more entry with no
 * files), plus the APK files found inside app folders.
 */
public class AppCache {
    public List<ApkInfo> apkList = new ArrayList<>();
    public long totalAppSize;
    private final List<TmpAppInfo> appList = new ArrayList<>();

    public static class TmpAppInfo {
        public AppInfo appInfo;
        public List<TrashFile> fileList;
        public long size;

        public TmpAppInfo(AppInfo appInfo, List<TrashFile> fileList) {
            this.appInfo = appInfo;
            this.fileList = fileList;
            this.size = appInfo.getCacheSize();
        }
    }

    public void addSysCache(AppInfo systemCache) {
        add(systemCache, new ArrayList<>());
    }

    public void add(AppInfo appInfo) {
        add(appInfo, new ArrayList<>());
    }

    public void add(AppInfo appInfo, List<TrashFile> fileList) {
        appList.add(new TmpAppInfo(appInfo, fileList));
    }

    public List<TmpAppInfo> getAppList() {
        return appList;
    }

    public long getTotalSize() {
        long total = 0;
        for (TmpAppInfo app : appList) {
            total += app.size;
        }
        return total;
    }

    /**
     * Drops the cache files with these paths; an app whose cache path is among them, or that has
     * no file left, is dropped whole.
     */
    public void remove(List<String> paths) {
        for (int i = appList.size() - 1; i >= 0; i--) {
            TmpAppInfo app = appList.get(i);
            if (paths.contains(app.appInfo.getCachePath())) {
                appList.remove(i);
                continue;
            }
            boolean removed = false;
            for (int j = app.fileList.size() - 1; j >= 0; j--) {
                if (paths.contains(app.fileList.get(j).path)) {
                    app.size -= app.fileList.remove(j).size;
                    removed = true;
                }
            }
            if (removed && app.fileList.isEmpty()) {
                appList.remove(i);
            }
        }
    }
}
