package norsavia.core;

import android.content.pm.PackageManager;

/**
 * The package's info with the given flags.
 */
final class PackageInfoRequest implements PackageManagerCall.Request {
    private final String packageName;
    private final int flags;

    PackageInfoRequest(String packageName, int flags) {
        this.packageName = packageName;
        this.flags = flags;
    }

    @Override
    public Object run(PackageManager pm) throws Exception {
        return pm.getPackageInfo(packageName, flags);
    }
}
