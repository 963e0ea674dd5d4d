package com.norsavia.internal;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import norsavia.core.ConfigStore;

/**
 * The product's switches of the SDK, from the settings.
 */
@NotObfuscated
public final class NorsaViaConfigurator {
    private NorsaViaConfigurator() {
    }

    public static String getProductVersionForKSN() {
        return ConfigStore.getInstance().getString("ksn_product_version", "5.13.0.136");
    }

    public static int getPartnerNumberForKSN() {
        return ConfigStore.getInstance().getInt("ksn_partner_number", 0);
    }

    /** The updater's test mode. */
    public static boolean getKashellTest() {
        return ConfigStore.getInstance().getBoolean("kashell_test", false);
    }

    public static boolean getTracerProtectionEnabled() {
        return ConfigStore.getInstance().getBoolean("tracer_protection_enabled", false);
    }
}
