package com.norsavia.fingerprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.license.LicenseChecker;
import com.norsavia.license.SdkLicenseViolationException;

import norsavia.core.BiometricFingerprintMonitor;
import norsavia.core.ConfigStore;
import norsavia.core.FingerprintMonitor;
import norsavia.core.FingerprintStateMonitor;
import norsavia.core.SdkConfig;

/**
 * The FingerprintProvider class provides access to a fingerprint of the device.
 */
@PublicAPI
public abstract class FingerprintProvider {
    /**
     * Volatile so isInitialized and getInstance see an instance published by init on another
     * thread.
     */
    private static volatile FingerprintMonitor instance;

    /**
     * Throws IllegalStateException until init has completed once.
     */
    public static FingerprintProvider getInstance() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
        return instance;
    }

    /**
     * Initializes the provider once.
     *
     * @param context the context used by the provider implementation.
     * @throws SdkLicenseViolationException if the license check fails.
     */
    @SuppressLint("NewApi")
    public static void init(Context context) throws SdkLicenseViolationException {
        // Once initialized, later calls return without a new license check.
        if (isInitialized()) return;

        LicenseChecker.checkLicense();
        final ConfigStore sdkConfigStore = ConfigStore.getInstance();
        // Double-checked creation of the shared config under the ConfigStore class lock.
        if (SdkConfig.instance == null) {
            synchronized (ConfigStore.class) {
                if (SdkConfig.instance == null) {
                    SdkConfig.instance = new SdkConfig(sdkConfigStore);
                }
            }
        }

        synchronized (FingerprintMonitor.class) {
            // Up to S the state monitor is tried first. If it is unavailable, or on later
            // releases, the biometric monitor is used.
            FingerprintMonitor monitor = instance;
            if (null == monitor && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) { //12
                monitor = new FingerprintStateMonitor(context);
            }

            if (null == monitor || !monitor.isAvailable()) {
                monitor = new BiometricFingerprintMonitor(context);
            }
            instance = monitor;
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Enables the provider with the given callback.
     *
     * @param callback The callback to register.
     */
    public abstract void enable(FingerprintCallback callback);

    /**
     * Disables the provider enabled with {@link #enable(FingerprintCallback)}.
     */
    public abstract void disable();

    public abstract boolean isAvailable();

    public abstract boolean isEnabled();
}
