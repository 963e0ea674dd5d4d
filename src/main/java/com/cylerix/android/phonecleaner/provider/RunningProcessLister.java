/*
 * Builds a fresh list of RunningAppProcessInfo entries, and Utils.shouldListInstalledPackages
 * picks one of two sources. The first source is the installed packages not in AppWhitelist, each
 * marked cached. The second is the running services, skipping KeepLiveService and KeepService1. A
 * static lock serializes only the package path.
 */
package com.cylerix.android.phonecleaner.provider;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cylerix.android.phonecleaner.service.KeepLiveService;
import com.cylerix.android.phonecleaner.service.KeepService1;
import com.cylerix.android.phonecleaner.util.AppWhitelist;
import com.pelrivik.android.base.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("")
public class RunningProcessLister {

    /**
     * The lock is shared across all calls, so only one thread queries installed packages at a
     * time. The finally block releases it even when the query throws.
     */
    private static final ReentrantLock processListLock = new ReentrantLock();

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = new ArrayList<>();
        if (Utils.shouldListInstalledPackages()) {
            processListLock.lock();
            try {
                PackageManager pm = context.getPackageManager();
                List<PackageInfo> applications = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                for (PackageInfo packageInfo : applications) {
                    String packageName = packageInfo.packageName;
                    if (!AppWhitelist.getPackageNames().contains(packageName)) {
                        // The uid is passed as the pid argument, so entries from this path carry
                        // the uid in both fields.
                        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(packageName, packageInfo.applicationInfo.uid, null);
                        info.uid = packageInfo.applicationInfo.uid;
                        // No running state is read on this path, so every entry gets cached
                        // importance.
                        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
                        appProcesses.add(info);
                    }
                }
            } catch (Exception e) {
                // Entries added before a failure stay in the returned list.
                e.printStackTrace();
            } finally {
                processListLock.unlock();
            }
        } else {
            int maxCount = 1000;
            List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(maxCount);
            String lastProcess = "";
            for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
                String className = runningServiceInfo.service.getClassName();
                // Services of these two classes are skipped before the duplicate check, so they
                // never become lastProcess.
                if (className.equals(KeepLiveService.class.getName()) || className.equals(KeepService1.class.getName())) {
                    continue;
                }
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(runningServiceInfo.process, runningServiceInfo.pid, null);
                info.uid = runningServiceInfo.uid;
                if (runningServiceInfo.foreground) {
                    info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                } else {
                    info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
                }
                // Only consecutive duplicates are collapsed. For example, services in the order A,
                // A, B, A give three entries: A, B, A. The first service in each run sets that
                // entry's importance.
                if (!lastProcess.equals(runningServiceInfo.process)) {
                    lastProcess = runningServiceInfo.process;
                    appProcesses.add(info);
                }
            }
        }
        return appProcesses;
    }
}
