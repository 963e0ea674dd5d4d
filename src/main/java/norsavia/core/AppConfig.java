package norsavia.core;

import com.kms.ksn.locator.ServiceLocator;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The product's configuration of the SDK, read from the settings: which components and
 * statistics are on, and how often statistics are sent.
 */
public final class AppConfig implements ServiceLocator.ComponentSet {
    public static volatile AppConfig instance;

    public final ConfigStore store;
    public final ConfigStore settings;

    public AppConfig(ConfigStore store) {
        this.store = store;
        this.settings = store;
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppConfig is not initialized");
        }
        return instance;
    }

    public long getSendPeriod() {
        return store.getLong("statistics_send_period_ms", TimeUnit.HOURS.toMillis(24));
    }

    public boolean isFirmwareEnabled() {
        return store.getBoolean("firmware_statistics_enabled", false);
    }

    public boolean isRemotingEnabled() {
        return store.getBoolean("remoting_enabled", false);
    }

    public boolean isWlipEnabled() {
        return store.getBoolean("wlip_enabled", false);
    }

    public boolean isSelfScanEnabled() {
        return store.getBoolean("self_scan_enabled", true);
    }

    public int getProductId() {
        return store.getInt("product_id", 0);
    }

    /** A component is on when its setting "component_NAME_enabled" says so; the antivirus is on by default. */
    @Override
    public boolean isComponentEnabled(ServiceLocator.SdkComponent component) {
        String key = "component_" + component.name().toLowerCase(Locale.ROOT) + "_enabled";
        return store.getBoolean(key, component == ServiceLocator.SdkComponent.Antivirus);
    }
}
