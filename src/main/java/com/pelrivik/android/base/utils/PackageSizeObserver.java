package com.pelrivik.android.base.utils;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.pelrivik.android.base.model.AppInfo;

/** Receives an app's sizes from the pre-O PackageManager.getPackageSizeInfo into an AppInfo. */
class PackageSizeObserver extends IPackageStatsObserver.Stub {
    private final AppInfo appInfo;

    PackageSizeObserver(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
        if (succeeded && stats != null) {
            appInfo.setCacheSize(stats.cacheSize + stats.externalCacheSize);
            appInfo.setDataSize(stats.dataSize + stats.externalDataSize);
            appInfo.setAppSize(stats.codeSize + stats.externalCodeSize);
        }
    }
}
