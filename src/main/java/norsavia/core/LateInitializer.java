package norsavia.core;

import android.content.Context;

/**
 * Last steps before the SDK counts as started: the shared flags that other parts check.
 */
public final class LateInitializer {
    private LateInitializer() {
    }

    public static void init(Context context) {
        ApkSignatureReader.sdkInitialized = true;
        ApkSignatureReader.avInitialized = ScanService.getInstance().isBasesReady();
    }
}
