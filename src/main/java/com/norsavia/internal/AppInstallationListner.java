package com.norsavia.internal;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * Told when an application is installed, replaced or removed.
 */
@NotObfuscated
public interface AppInstallationListner {
    void onAppInstalled(Context context, PackageInfo packageInfo);

    void onAppReplaced(Context context, PackageInfo packageInfo);

    void onAppRemoved(Context context, String packageName);
}
