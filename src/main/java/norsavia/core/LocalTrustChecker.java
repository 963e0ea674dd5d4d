package norsavia.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The local trust zone: an app installed by a store the device trusts, or part of the system,
 * is trusted (0); one installed from anywhere else is untrusted (1). Installs are recorded with
 * their installer.
 */
public final class LocalTrustChecker {
    private static final Set<String> TRUSTED_INSTALLERS = new HashSet<>(Arrays.asList(
            "com.android.vending", "com.google.android.feedback"));
    private static volatile LocalTrustChecker instance;

    private final Context context;
    public final boolean enabled;
    public final int flags;

    private LocalTrustChecker(Context context) {
        this.context = context.getApplicationContext();
        ConfigStore settings = ConfigStore.getInstance();
        this.enabled = settings.getBoolean("local_trust_check_enabled", true);
        this.flags = settings.getInt("local_trust_check_flags", 0);
    }

    public static boolean isSupported() {
        return true;
    }

    public static synchronized LocalTrustChecker getInstance(Context context) {
        if (instance == null) {
            instance = new LocalTrustChecker(context);
        }
        return instance;
    }

    /** 0 trusted, 1 untrusted. */
    public int check(ApplicationInfo info) {
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return 0;
        }
        return TRUSTED_INSTALLERS.contains(installerOf(context, info.packageName)) ? 0 : 1;
    }

    private static String installerOf(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            String installer = pm.getInstallerPackageName(packageName);
            return installer == null ? "" : installer;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** Keeps the install's installer, for the checks that come after. */
    public static void recordInstall(ApplicationInfo info) {
        if (instance == null) {
            return;
        }
        instance.context.getSharedPreferences("sdk_local_trust", Context.MODE_PRIVATE).edit()
                .putString(info.packageName, installerOf(instance.context, info.packageName)).apply();
    }
}
