package com.norsavia.shared;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

/**
 * Intents of the system settings screens that the SDK opens for an application.
 */
public final class SdkIntentFactory {
    private SdkIntentFactory() {
    }

    /** The application's details screen in the settings. */
    public static Intent createAppSettingsIntent(Context context, String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
    }

    /** The activity that shows the application's settings, or null when none does. */
    public static ResolveInfo resolveSettingsActivity(Context context, String packageName) {
        return context.getPackageManager().resolveActivity(createAppSettingsIntent(context, packageName), 0);
    }

    /** The list of all applications, for when the details screen can't be shown. */
    public static Intent createFallbackIntent() {
        return new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
    }

    /**
     * The screen that deactivates the package's device administrator, or null when the package
     * has no active one.
     */
    public static Intent getDeviceAdminIntent(Context context, String packageName) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> admins = dpm == null ? null : dpm.getActiveAdmins();
        if (admins == null) {
            return null;
        }
        for (ComponentName admin : admins) {
            if (admin.getPackageName().equals(packageName)) {
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
                return intent;
            }
        }
        return null;
    }
}
