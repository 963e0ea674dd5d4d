package norsavia.core;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Locale;

/**
 * What the SDK tells about itself and the device, to the updater and the licensing server.
 */
public interface SdkInfoProvider {
    String getOsName();

    String getDeviceModel();

    int getLicenseId();

    String getCustomerId();

    String getSdkVersion();

    short getBuildCode();

    String getDataFolderId();

    String getAccountId();

    String getSdkName();

    String getAbiName();

    default String getArch() {
        String abi = getAbiName();
        return abi != null ? abi : "unknown";
    }

    default String getOs() {
        return getOsName();
    }

    default String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    default String getTarget() {
        return getSdkName();
    }

    default String getSdkBuild() {
        return String.valueOf(getBuildCode());
    }

    default String getPackageName() {
        return AppContextHolder.getAppContext().getPackageName();
    }

    default String getAppName() {
        Context context = AppContextHolder.getAppContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    default String getAppVersion() {
        Context context = AppContextHolder.getAppContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The device model here is the installation's uuid. */
    default String getInstallationId() {
        return getDeviceModel();
    }
}
