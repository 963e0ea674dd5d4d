package norsavia.core;

import android.content.Context;

import com.kms.ksn.locator.ServiceLocator;

/**
 * Starts the cloud (KSN) connection when the product allows it and the record has it on. The
 * native side decides whether the cloud may be used.
 */
public final class CloudStarter {
    private static volatile boolean started;

    private CloudStarter() {
    }

    public static void start(Context context, AppRecord record) {
        started = record.isCloudEnabled() && ServiceLocator.isKsnAllowed(com.norsavia.AppSettings.getInstance());
    }

    public static boolean isStarted() {
        return started;
    }
}
