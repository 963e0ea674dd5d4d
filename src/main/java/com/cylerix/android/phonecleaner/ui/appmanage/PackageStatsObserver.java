/*
 * Receives a package's size stats from the platform and hands the total, with its AppInfo, to a
 * SizeUpdateRunnable posted on the presenter's main-thread handler.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.cylerix.android.phonecleaner.data.model.AppInfo;

class PackageStatsObserver extends IPackageStatsObserver.Stub {
    final AppManagePresenter presenter;
    final AppInfo info;

    PackageStatsObserver(AppManagePresenter presenter, AppInfo info) {
        this.presenter = presenter;
        this.info = info;
    }

    // 这个方法来处理返回结果
    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
        long size = pStats.cacheSize + pStats.dataSize + pStats.codeSize;
        // Posting keeps totalSize and view updates on the main thread, where the presenter's other
        // updates run.
        presenter.mainHandler.post(new SizeUpdateRunnable(this, size));
    }
}
