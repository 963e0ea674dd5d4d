package com.norsavia.internal.antivirus;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import norsavia.core.ConfigStore;

/**
 * Switches of the app-popularity (WLIP) reporting.
 */
@NotObfuscated
public final class WlipConfigurator {
    private WlipConfigurator() {
    }

    public static boolean isLocalTrustZoneCheckEnabled() {
        return ConfigStore.getInstance().getBoolean("wlip_local_trust_zone_check_enabled", false);
    }
}
