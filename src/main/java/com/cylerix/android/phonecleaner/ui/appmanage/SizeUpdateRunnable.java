/*
 * Applies one asynchronously reported app size on the main thread: adds it to the presenter's
 * total, stores it on the app entry, and tells the view when present.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

class SizeUpdateRunnable implements Runnable {
    final PackageStatsObserver observer;
    final long bytes;

    SizeUpdateRunnable(PackageStatsObserver observer, long bytes) {
        this.observer = observer;
        this.bytes = bytes;
    }

    public void run() {
        // Adds onto the total that fillAppInfo left unchanged for this app on older platforms.
        observer.presenter.totalSize += bytes;
        observer.info.setSize(bytes);

        AppManageView view = (AppManageView) observer.presenter.viewRef.get(); // 可能为空
        if (view != null) {
            view.updateSingleAppSize(observer.info, observer.presenter.totalSize);
        }
    }
}
