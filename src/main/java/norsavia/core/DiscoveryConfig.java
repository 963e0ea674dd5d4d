package norsavia.core;

/**
 * Whether the native side finds its servers through the discovery service.
 */
public final class DiscoveryConfig {
    public final boolean enabled;
    public final AppConfig config;

    public DiscoveryConfig(boolean enabled, AppConfig config) {
        this.enabled = enabled;
        this.config = config;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
