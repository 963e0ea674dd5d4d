package com.pelrivik.android.base.common;

import android.content.Context;

import com.pelrivik.android.base.utils.PermissionsHelper;

/** Actions on another installed package. */
public final class PackageActions {
    private PackageActions() {
    }

    /** Opens the system page of the package, where the user can stop or uninstall it. */
    public static void openPackage(Context context, String packageName) {
        if (packageName != null && !packageName.isEmpty()) {
            PermissionsHelper.openAppSettings(context, -1, packageName);
        }
    }
}
