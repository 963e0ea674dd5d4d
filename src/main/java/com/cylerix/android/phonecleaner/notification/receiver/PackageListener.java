/*
 * Receives change, add and remove events from PackageWatcher. In the shown watcher, only removals
 * can deliver a null info.
 */
package com.cylerix.android.phonecleaner.notification.receiver;

import android.content.pm.PackageInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class PackageListener {
    public abstract void onPackageChanged(@NonNull String packageName, @Nullable PackageInfo info);

    public abstract void onPackageAdded(@NonNull String packageName, @Nullable PackageInfo info);

    public abstract void onPackageRemoved(@NonNull String packageName, @Nullable PackageInfo info);
}
