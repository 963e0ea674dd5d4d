/*
 * Builds and maintains the list of installed apps shown by an AppManageView, with each app's
 * storage size, install time and last-used time. The constructor reads usage stats into a
 * per-package map and subscribes to AppCleanCommand events, which add or remove single entries.
 * loadAppList fills every entry on an io thread and hands a sorted list to the view on the main
 * thread. On older platforms sizes arrive later through PackageStatsObserver and
 * SizeUpdateRunnable. State shared across these paths is the list, the running byte total and the
 * usage map, and saveState/restoreState move all three through AppManageCache.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.cylerix.android.phonecleaner.command.AppCleanCommand;
import com.cylerix.android.phonecleaner.data.model.AppInfo;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppManagePresenter<T extends AppManageView> extends BasePresenter<T> {
    /**
     * True for the whole of a load and cleared on success, error or cancelLoading; while it is
     * set, add/remove commands are dropped so the list being rebuilt is not edited.
     */
    private boolean loading = false;

    /**
     * Package-visible so PackageStatsObserver can post size results back to the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<AppInfo> appList;
    /**
     * Running byte sum of listed apps: zeroed when a load starts, increased by fillAppInfo and
     * SizeUpdateRunnable, decreased when a command removes an app.
     */
    long totalSize;

    private Disposable disposable = null;
    /**
     * Package name to newest last-used time; stays null if the query throws, and its null-ness
     * picks the sort key and is passed to the view as the last argument.
     */
    private Map<String, Long> usageStatsMap = null;
    private UsageStatsManager usageStatsManager;

    public AppManagePresenter(Context context, T view) {
        super(view);
        usageStatsManager = (UsageStatsManager)
                AppContext.getInstance().getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> statsList = null;
        try {
            // Yearly buckets from time 0 to now; any Throwable is swallowed and leaves statsList
            // null, so no map is built.
            statsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, 0, System.currentTimeMillis());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (statsList != null) {
            usageStatsMap = new HashMap<>();
            for (UsageStats usageStats : statsList) {
                String packageName = usageStats.getPackageName();
                long lastTimeUsed = usageStats.getLastTimeUsed();

                Long longValue = usageStatsMap.get(packageName);
                // A package can appear in several buckets, so only the newest time is kept:
                // buckets at 1000 and 3000 leave 3000.
                if (longValue == null || longValue < lastTimeUsed) {
                    usageStatsMap.put(packageName, lastTimeUsed);
                }
            }
        }

        // Commands are handled on the main thread and the subscription ends with the view's
        // lifecycle.
        RxBus.getInstance().observeEvent(AppCleanCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmd -> {
                    if (loading) return;

                    // An added app is filled in, which also adds its size to totalSize, then put
                    // at the top of the list.
                    if (cmd.selected) {
                        try {
                            fillAppInfo(appContext.getPackageManager(), cmd.appInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (appList == null) {
                            appList = new ArrayList<>();
                        }
                        appList.add(0, cmd.appInfo);
                        viewRef.get().updateAppList(appList, totalSize, false, usageStatsMap != null);
                    } else {
                        if (appList == null || appList.isEmpty()) return;
                        Iterator<AppInfo> iterator = appList.iterator();
                        while(iterator.hasNext()) {
                            AppInfo info = iterator.next();
                            // Only the first entry whose package name equals cmd.path is removed:
                            // with totalSize 500 and a 120-byte match, the view gets 380.
                            if (cmd.path != null && cmd.path.equals(info.getPackageName())) {
                                totalSize -= info.getSize();
                                iterator.remove();
                                viewRef.get().updateAppList(appList, totalSize, false, usageStatsMap != null);
                                return;
                            }
                        }
                    }
                }, UninstallErrorConsumer.INSTANCE);
    }

    /**
     * Expects saveState to have run earlier; values are taken as cached, and the view is given
     * true as on a full load.
     */
    public void restoreState() {
        appList = AppManageCache.getAppList();
        usageStatsMap = AppManageCache.getSizeMap();
        totalSize = AppManageCache.getTotalSize();
        viewRef.get().updateAppList(appList, totalSize, true, usageStatsMap != null);
        new StringBuilder("AppManage========  onActivityCreated()   usageStatsMap:").append(usageStatsMap).append(",  mAppList:").append(appList).append(",  mTotalSize:").append(totalSize).toString();
    }

    public void saveState() {
        AppManageCache.setAppList(appList);
        AppManageCache.setSizeMap(usageStatsMap);
        AppManageCache.setTotalSize(totalSize);
    }

    /**
     * Clears the flag even when no load is running, so commands are accepted again at once.
     */
    public void cancelLoading() {
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        loading = false;
    }

    public void loadAppList() {

        loading = true;
        // Reset before the io work starts because fillAppInfo adds each app's size onto this
        // field.
        totalSize = 0;
        disposable = Observable.just(Integer.valueOf(1))
                .map(integer -> {
                    // Runs on an io thread; the try wraps the whole loop, so an exception thrown
                    // outside fillAppInfo stops the remaining apps from being filled.
                    List<AppInfo> appInfoList = AppInstallReceiver.Companion.getAppInfoList();
                    if (appInfoList != null && !appInfoList.isEmpty()) {
                        try {
                            PackageManager pm = appContext.getPackageManager();
                            for (AppInfo appInfo : appInfoList) {
                                fillAppInfo(pm, appInfo);
                                if (usageStatsMap != null && usageStatsMap.containsKey(appInfo.getPackageName())) {
                                    appInfo.setLastTimeUsed(usageStatsMap.get(appInfo.getPackageName()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Emits a new empty list when the helper reports the list empty, so the
                    // subscriber always gets a list object.
                    return com.jalvator.ads.optAdApi.AdHelper.isEmpty(appInfoList) ? new ArrayList<AppInfo>() : appInfoList;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appInfos -> {
                    // The result is dropped when the view or its activity is gone or finishing,
                    // leaving loading set.
                    if (viewRef == null || viewRef.get() == null || viewRef.get().getActivity3() == null || viewRef.get().getActivity3().isFinishing())  return;

                    appList = appInfos;

                    if (appInfos != null) {
                        if (usageStatsMap == null) {
                            // Without usage data, newest install comes first; otherwise the most
                            // recently used app comes first.
                            Collections.sort(appInfos, (lhs, rhs) -> Long.compare(rhs.getFirstInstallTime(), lhs.getFirstInstallTime()));
                        } else {
                            Collections.sort(appInfos, (lhs, rhs) -> Long.compare(rhs.getLastTimeUsed(), lhs.getLastTimeUsed()));
                        }
                        // A placeholder flagged with setAd(true) goes in at index 1; with a single
                        // app that index equals the size, so it is appended after it.
                        if (appList.size() > 0) {
                            AppInfo adAppInfo = new AppInfo();
                            adAppInfo.setAd(true);
                            appList.add(1, adAppInfo);
                        }
                    }
                    viewRef.get().updateAppList(appList, totalSize, true, usageStatsMap != null);
                    loading = false;
                }, e -> {
                    loading = false;
                });
    }

    /**
     * Sets install time and size on the given entry and adds the size to totalSize; any failure
     * leaves the entry and total partly or wholly unchanged.
     */
    private void fillAppInfo(PackageManager pm, AppInfo applicationInfo) {
        if (applicationInfo == null) return;
        try {
            PackageInfo pInfo = pm.getPackageInfo(applicationInfo.getPackageName(), PackageManager.GET_META_DATA);
            if (pInfo == null) return;
            applicationInfo.setFirstInstallTime(pInfo.firstInstallTime);
            if (pInfo.applicationInfo == null) return;

            // On API 26+ the size is known here; on older levels this is 0 and the real size is
            // added later by SizeUpdateRunnable.
            long size = queryStorageSize(applicationInfo, pInfo.applicationInfo.uid);
            totalSize += size;

            applicationInfo.setSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The local totalSize shadows the field, so this only returns a value and fillAppInfo does the
     * adding.
     */
    private long queryStorageSize(AppInfo app, int uid) throws IOException {
        long totalSize = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = AppContext.getInstance().getContext();
            StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
            if (storageVolumes.size() > 0) {
                // Only the first storage volume is queried; a null UUID means the default volume,
                // and a UUID string that fromString rejects throws into fillAppInfo's catch.
                String uuidStr = storageVolumes.get(0).getUuid();
                StorageStats storageStats = storageStatsManager.queryStatsForUid(
                        uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr), uid);
                totalSize = storageStats.getDataBytes() + storageStats.getCacheBytes() + storageStats.getAppBytes();
            }
        } else {
            queryPackageSize(app);
        }
        return totalSize;
    }

    /**
     * Always returns 0: the size is delivered asynchronously to a PackageStatsObserver, and every
     * error, including AbstractMethodError, is only printed.
     */
    private long queryPackageSize(AppInfo appInfo) {
        try {
            // getPackageSizeInfo 是PackageManager的一个hide方法，使用反射获得
            Method mGetSize = PackageManager.class.getMethod("getPackageSizeInfo",
                    String.class, IPackageStatsObserver.class);
            mGetSize.invoke(appContext.getPackageManager(), appInfo.getPackageName(), new PackageStatsObserver(this, appInfo));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (AbstractMethodError e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return 0;
    }
}
