package norsavia.core;

import android.content.Context;

import com.dorrarex.components.statistics.popularity.WlipTrustScenario;
import com.dorrarex.components.statistics.popularity.WlipVerdict;

/**
 * The popularity statistics of installed apps: a verdict is recorded for each app, and the
 * alarm refreshes them for every installed app.
 */
public final class ScanSettings {
    /** Records the app's verdict. */
    public static void reportVerdict(Context context, String packageName, WlipVerdict verdict,
                                     WlipTrustScenario scenario, PackageTrustInfo trustInfo) {
        new PackageVerdictTask(context, CacheRegistry.getAppRecord(), packageName, verdict, scenario, trustInfo).run();
    }

    /** Records every installed app again, with an unknown verdict. */
    public static void refreshPopularity(Context context) {
        for (android.content.pm.ApplicationInfo info : com.norsavia.shared.SdkUtils.getInstalledApplications(context, 0)) {
            PackageTrustInfo trust = null;
            try {
                trust = PackageTrustInfo.of(context, info.packageName, 4096);
            } catch (Exception ignored) {
            }
            if (trust != null) {
                reportVerdict(context, info.packageName, WlipVerdict.Unknown, WlipTrustScenario.Undefined, trust);
            }
        }
    }
}
