package norsavia.core;

/**
 * An app as found in the foreground: its package and APK.
 */
public final class PackageQueryResult {
    public final String packageName;
    public final String apkPath;

    public PackageQueryResult(String packageName, String apkPath) {
        this.packageName = packageName;
        this.apkPath = apkPath;
    }
}
