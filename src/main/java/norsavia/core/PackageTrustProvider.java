package norsavia.core;

import android.content.pm.PackageInfo;

/**
 * The permissions an app was granted, from its trust info.
 */
final class PackageTrustProvider implements PermissionChecker {
    private final PackageTrustInfo info;

    PackageTrustProvider(PackageTrustInfo info) {
        this.info = info;
    }

    @Override
    public boolean isGranted(String permission) {
        if (info == null || info.requestedPermissions == null) {
            return false;
        }
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (permission.equals(info.requestedPermissions[i])) {
                return info.requestedFlags != null && i < info.requestedFlags.length
                        && (info.requestedFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
            }
        }
        return false;
    }
}
