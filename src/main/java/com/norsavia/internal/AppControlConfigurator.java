package com.norsavia.internal;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import norsavia.core.ConfigStore;

/**
 * Whether app control may use app categories (which need the cloud's categorizer).
 */
@NotObfuscated
public final class AppControlConfigurator {
    private AppControlConfigurator() {
    }

    public static boolean isAppCategorizerEnabled() {
        return ConfigStore.getInstance().getBoolean("app_categorizer_enabled", false);
    }
}
