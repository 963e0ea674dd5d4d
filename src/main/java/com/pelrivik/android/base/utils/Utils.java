package com.pelrivik.android.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pelrivik.android.base.AppContext;

/** Small app-wide lookups: the Application, this app's label, what the platform still allows. */
public class Utils {
    public static Application getApp() {
        return AppContext.getInstance().getApplication();
    }

    public static Context get() {
        return AppContext.getInstance().getContext();
    }

    /** The label of this app, or "" when the context is missing or the lookup fails. */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * From Android O on, an app can no longer list the running processes of others, so the
     * installed packages stand in for them.
     */
    public static boolean shouldListInstalledPackages() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
