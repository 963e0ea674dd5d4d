package com.norsavia.shared;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Package manager and reflection helpers that never throw for a missing package or method.
 */
public final class SdkUtils {
    private SdkUtils() {
    }

    public static List<ApplicationInfo> getInstalledApplications(Context context, int flags) {
        try {
            return new ArrayList<>(context.getPackageManager().getInstalledApplications(flags));
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public static List<PackageInfo> getInstalledPackages(Context context, int flags) {
        try {
            return new ArrayList<>(context.getPackageManager().getInstalledPackages(flags));
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public static boolean isPackageExisted(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The package with its signatures, or null when it is not installed. */
    @SuppressWarnings("deprecation")
    public static PackageInfo getPackageInfoWithSignatures(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Method getDeclaredMethod(Class<?> cls, String name, Class<?>[] parameterTypes) {
        try {
            Method method = cls.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
