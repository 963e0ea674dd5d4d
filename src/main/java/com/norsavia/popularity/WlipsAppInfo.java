package com.norsavia.popularity;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.kms.ksn.locator.ServiceLocator;

import norsavia.core.AppRecord;

/**
 * Adds an app's details (digests, system and update flags, admin, SMS and special access,
 * granted permissions) to the popularity statistics, which go to the cloud; it can't be
 * reached here (ServiceLocator.isKsnAllowed), so nothing is added.
 */
@NotObfuscated
public final class WlipsAppInfo {
    private WlipsAppInfo() {
    }

    public static boolean addPackage(AppRecord record, byte[] md5, byte[] sha1, boolean system, boolean updatedSystem,
                                     boolean deviceAdmin, boolean defaultSms, boolean specialAccess, long permissions) {
        return ServiceLocator.isKsnAllowed(null) && record != null;
    }
}
