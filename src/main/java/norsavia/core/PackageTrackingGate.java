package norsavia.core;

import android.content.Context;

/**
 * Whether installs and removals are tracked: only when the SDK's antivirus is up.
 */
final class PackageTrackingGate {
    private PackageTrackingGate() {
    }

    static boolean isTrackingEnabled(Context context) {
        return SdkCore.getInstance().initialized && ScanService.getInstance().isInitialized();
    }
}
