package com.norsavia.license;

import android.content.Context;

import norsavia.core.AppRecord;
import norsavia.core.LicenseComponentHolder;

/**
 * The SDK's licence: the provider that licence checks ask, and the manager that activates keys.
 * Until the SDK starts, the provider holds no licence.
 */
public final class LicenseManager {
    private static volatile LicenseProvider provider = LicenseProviderFactory.create();
    private static volatile norsavia.core.LicenseManager instance;

    private LicenseManager() {
    }

    public static synchronized void initialize(Context context, AppRecord record, LicenseComponentHolder holder) {
        if (instance == null) {
            norsavia.core.LicenseManager manager = new norsavia.core.LicenseManager();
            manager.initialize(context);
            manager.initialize(new LicenseSettings(context), holder);
            instance = manager;
            provider = manager;
        }
    }

    public static LicenseProvider getProvider() {
        return provider;
    }

    public static norsavia.core.LicenseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("License is not initialized");
        }
        return instance;
    }
}
