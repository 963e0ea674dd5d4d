/*
 * Feeds package add, change and remove events from LauncherApps into the notify methods of
 * PackageWatcher. The constructor throws NullPointerException when PackageManager, UserManager,
 * LauncherApps or the user profile list is unavailable, which lets PackageWatcher.getInstance fall
 * back to another watcher. Events pass a null PackageInfo, so PackageWatcher looks the info up
 * itself. The UserHandle is dropped, so a package with the same name in different profiles is
 * reported the same way.
 */
package com.cylerix.android.phonecleaner.notification.receiver;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LauncherPackageWatcher extends PackageWatcher {
    private LauncherApps launcherApps;
    private UserManager userManager;
    private PackageManager packageManager;
    private Context context;

    LauncherPackageWatcher(Context c) throws NullPointerException {
        super(c);
        context = c;
        packageManager = c.getPackageManager();
        launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);

        if (packageManager == null || userManager == null || launcherApps == null) {
            throw new NullPointerException("初始化异常");
        }
        // The profile list is only checked for null; its contents are not used.
        List<UserHandle> users = userManager.getUserProfiles();
        if (users == null) {
            throw new NullPointerException("users 为空");
        }
        launcherApps.registerCallback(new LauncherApps.Callback() {
            @Override
            public void onPackageRemoved(String packageName, UserHandle user) {
                notifyRemoved(packageName, null);
            }

            @Override
            public void onPackageAdded(String packageName, UserHandle user) {
                notifyAdded(packageName, null);
            }

            @Override
            public void onPackageChanged(String packageName, UserHandle user) {
                notifyChanged(packageName, null);
            }

            // Availability changes are ignored and reach no listener.
            @Override
            public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {

            }

            @Override
            public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {

            }
        });
    }
}
