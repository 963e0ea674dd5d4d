package norsavia.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * What the reputation service is told of an app: its package, the digest of its signing
 * certificate, its installer and the permissions it asked for.
 */
public final class PackageTrustInfo {
    public final String packageName;
    public final String name;
    public final byte[] digest;
    public final String extra;
    final String[] requestedPermissions;
    final int[] requestedFlags;

    private PackageTrustInfo(String packageName, byte[] digest, String installer, String[] permissions, int[] flags) {
        this.packageName = packageName;
        this.name = packageName;
        this.digest = digest;
        this.extra = installer;
        this.requestedPermissions = permissions;
        this.requestedFlags = flags;
    }

    public static PackageTrustInfo of(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return of(context, packageName, 0);
    }

    public static PackageTrustInfo of(Context context, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageInfo(packageName, flags);
        AppSignatures signatures = ApkSignatureReader.readSignatures(info.applicationInfo.sourceDir);
        String installer;
        try {
            installer = pm.getInstallerPackageName(packageName);
        } catch (IllegalArgumentException e) {
            installer = null;
        }
        return new PackageTrustInfo(packageName, signatures.sha1, installer, info.requestedPermissions,
                info.requestedPermissionsFlags);
    }

    /** The app has been given notification access. */
    public static boolean hasSpecialAccess(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(context.getPackageName());
    }
}
