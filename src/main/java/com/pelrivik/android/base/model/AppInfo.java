package com.pelrivik.android.base.model;

import android.content.pm.ApplicationInfo;

/** An installed app as the cleaner sees it: names, data folders and the sizes it takes. */
public class AppInfo {
    private String packageName;
    private String name;
    private ApplicationInfo applicationInfo;
    private String externalPath;
    private String internalPath;
    private String cachePath;
    private boolean systemProcess;
    private long cacheSize;
    private long dataSize;
    private long appSize;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public String getExternalPath() {
        return externalPath;
    }

    public void setExternalPath(String externalPath) {
        this.externalPath = externalPath;
    }

    public String getInternalPath() {
        return internalPath;
    }

    public void setInternalPath(String internalPath) {
        this.internalPath = internalPath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public boolean isSystemProcess() {
        return systemProcess;
    }

    public void setSystemProcess(boolean systemProcess) {
        this.systemProcess = systemProcess;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    private android.graphics.drawable.Drawable drawable;
    private int type;
    private java.util.List<SystemCache> sysCacheList;
    private java.util.ArrayList<String> cachePathList;

    public android.graphics.drawable.Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(android.graphics.drawable.Drawable drawable) {
        this.drawable = drawable;
    }

    /** The app's icon: the one already loaded, else the package manager's, kept for next time. */
    public android.graphics.drawable.Drawable getIcon(android.content.pm.PackageManager pm) {
        if (drawable == null) {
            drawable = applicationInfo != null ? pm.getApplicationIcon(applicationInfo) : pm.getDefaultActivityIcon();
        }
        return drawable;
    }

    /** 0: the system caches of all apps, 1: one app's cache folders. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public java.util.List<SystemCache> getSysCacheList() {
        return sysCacheList;
    }

    public void setSysCacheList(java.util.List<SystemCache> sysCacheList) {
        this.sysCacheList = sysCacheList;
    }

    public java.util.ArrayList<String> getCachePathList() {
        return cachePathList;
    }

    public void setCachePathList(java.util.ArrayList<String> cachePathList) {
        this.cachePathList = cachePathList;
    }

    public void addCacheSize(long size) {
        this.cacheSize += size;
    }
}
