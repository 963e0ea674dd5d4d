/*
 * Decides, for each package event, whether a registered PackageListener receives it.
 */
package com.cylerix.android.phonecleaner.notification.receiver;

import android.content.pm.PackageInfo;

public interface PackageFilter {
    boolean accept(String packageName, PackageInfo info);
}
