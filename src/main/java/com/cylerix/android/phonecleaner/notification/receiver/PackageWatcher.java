/*
 * Keeps one registry of package listeners for the process, each with an optional filter, plus a
 * cache of the latest PackageInfo for each package name. Subclasses push events into notifyAdded,
 * notifyChanged and notifyRemoved. These update the cache first and then call every listener whose
 * filter is null or accepts the package. getInstance builds one LauncherPackageWatcher on first
 * use and, if its constructor throws, a FallbackPackageWatcher instead. The cache and the listener
 * map are each guarded by their own lock.
 */
package com.cylerix.android.phonecleaner.notification.receiver;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelrivik.android.base.AppContext;

import java.util.HashMap;
import java.util.Map;

public abstract class PackageWatcher {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built watcher.
     */
    private static volatile PackageWatcher instance = null;

    private final Map<String, PackageInfo> packageInfos = new HashMap<>();
    /**
     * Keyed by listener, so adding the same listener again replaces its filter instead of adding a
     * second entry.
     */
    private final Map<PackageListener, PackageFilter> listeners = new HashMap<>();
    private PackageManager packageManager;

    protected PackageWatcher(Context context) {
        packageManager = context.getPackageManager();
    }

    public static PackageWatcher getInstance() {
        if (instance == null) {
            synchronized (PackageWatcher.class) {
                if (instance == null) {
                    Context context = AppContext.getInstance().getContext();
                    try {
                        instance = new LauncherPackageWatcher(context.getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                        instance = new FallbackPackageWatcher(context.getApplicationContext());
                    }
                }
            }
        }
        return instance;
    }

    public void notifyChanged(String packageName, PackageInfo info) {
        // Missing info is looked up with GET_META_DATA. If that fails too, a bare PackageInfo
        // holding only packageName is used, so listeners never get null here.
        if (info == null) {
            try {
                info = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (info == null) {
            info = new PackageInfo();
            info.packageName = packageName;
        }
        synchronized (packageInfos) {
            packageInfos.put(packageName, info);
        }
        synchronized (listeners) {
            for (Map.Entry<PackageListener, PackageFilter> entry : listeners.entrySet()) {
                PackageListener l = entry.getKey();
                PackageFilter f = entry.getValue();
                // Listener callbacks run on the caller's thread while the listeners lock is held,
                // so a slow listener delays every later event and every addListener call.
                if (f == null || f.accept(packageName, info)) {
                    l.onPackageChanged(packageName, info);
                }
            }
        }
    }

    public void notifyRemoved(String packageName, PackageInfo info) {
        synchronized (packageInfos) {
            packageInfos.remove(packageName);
        }
        synchronized (listeners) {
            for (Map.Entry<PackageListener, PackageFilter> entry : listeners.entrySet()) {
                PackageListener l = entry.getKey();
                PackageFilter f = entry.getValue();
                // The filter sees the info that was passed in, which is null for removals coming
                // from LauncherPackageWatcher.
                if (f == null || f.accept(packageName, info)) {
                    l.onPackageRemoved(packageName, info);
                }
            }
        }
    }

    public void notifyAdded(String packageName, PackageInfo info) {
        if (info == null) {
            try {
                info = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (info == null) {
            info = new PackageInfo();
            info.packageName = packageName;
        }
        synchronized (packageInfos) {
            packageInfos.put(packageName, info);
        }
        synchronized (listeners) {
            for (Map.Entry<PackageListener, PackageFilter> entry : listeners.entrySet()) {
                PackageListener l = entry.getKey();
                PackageFilter f = entry.getValue();
                if (f == null || f.accept(packageName, info)) {
                    l.onPackageAdded(packageName, info);
                }
            }
        }
    }

    /**
     * A null listener is ignored; a null filter means the listener receives every event.
     */
    public void addListener(PackageListener l, PackageFilter f) {
        if (l != null) {
            synchronized (listeners) {
                listeners.put(l, f);
            }
        }
    }
}
