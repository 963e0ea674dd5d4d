/*
 * Gives process-wide access to application settings stored in a ConfigStore, where each getter
 * reads one key and supplies a fixed default when the key is absent. initialize must run before
 * getInstance, which throws IllegalStateException until then. A few getters do more than a plain
 * read: the activation URL loses a trailing slash, and the licensing scheme string is mapped to an
 * enum or rejected.
 */
package com.norsavia;

import androidx.annotation.NonNull;

import com.dorrarex.components.utils.StringUtils;
import com.norsavia.license.LicensingScheme;

import java.util.concurrent.TimeUnit;

import norsavia.core.ConfigStore;

public final class AppSettings {
    /**
     * Set once by initialize and only read by getInstance.
     */
    private static AppSettings instance;

    private final ConfigStore settings;

    private AppSettings(ConfigStore config) {
        settings = config;
    }

    /**
     * Fails fast instead of returning null, so callers that run before initialize surface at once.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Init was not called");
        }
        return instance;
    }

    /**
     * Creates the shared instance once.
     *
     * @param config configuration
     */
    public static void initialize(ConfigStore config) {
        // Only the first call creates the instance, and the config passed to any later call is
        // ignored; the lock is taken only while no instance exists.
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new AppSettings(config);
                }
            }
        }
    }

    public String getUpdaterComponentIds() {
        return settings.getString("updater_components_id_all",
                "KSNM;KMSH2;SMH2;APUM;Updater;SDKM4");
    }

    public boolean isKsnQualityStatisticEnabled() {
        return settings.getBoolean("ksn_quality_statistic_enabled", false);
    }

    public String getAutoUpdateComponentsId() {
        return settings.getString("auto_update_components_id", "KSNM");
    }

    @NonNull
    public String getActivationServerUrl() {
        String serverUrl = settings.getString(
                "activation_server",
                "https://activation-v2.example"
        );

        // If the URL ends with a slash, remove it.
        if (!serverUrl.isEmpty() && serverUrl.charAt(serverUrl.length() - 1) == '/') {
            serverUrl = serverUrl.substring(0, serverUrl.length() - 1);
        }
        return serverUrl;
    }

    public long getKsnQualityIntervalMs() {
        // The default of 24 hours is 86,400,000 ms.
        return settings.getLong("ksn_quality_interval_ms", TimeUnit.HOURS.toMillis(24));
    }

    public long getGracePeriod() {
        return settings.getLong("grace_period", 24L);
    }

    public int getApplicationId() {
        return settings.getInt("application_id", 0);
    }

    public String getLocalizationId() {
        return settings.getString("localization_id", "en");
    }

    public String getActivationCode() {
        return settings.getString("activation_code", "");
    }

    public int getAutoUpdatePeriodInHours() {
        return settings.getInt("auto_update_period_in_hours", 24);
    }

    public int getCoreDumpMode() {
        return settings.getInt("core_dump_mode", 0);
    }

    public int getProductId() {
        return settings.getInt("product_id", 0);
    }

    public LicensingScheme getLicensingScheme() {
        final String licensingScheme = settings.getString("licensing_scheme", "");

        // Per-device is checked before per-user, so a value that both checks accept yields
        // PerDevice.
        if (settings.matches("per-device", licensingScheme)) {
            return LicensingScheme.PerDevice;
        } else if (settings.matches("per-user", licensingScheme)) {
            return LicensingScheme.PerUser;
        } else if (StringUtils.isEmpty(licensingScheme)) {
            // A missing or empty value also means PerDevice, while any other unmatched text throws
            // IllegalArgumentException.
            return LicensingScheme.PerDevice;
        } else {
            throw new IllegalArgumentException("Wrong licensing scheme: " + licensingScheme);
        }
    }

    public long getUpdateTicketPeriod() {
        return settings.getLong("update_ticket_period", 24L);
    }

    public String getAutoUpdateUrl() {
        // The default is null, so callers must handle an absent URL.
        return settings.getString("auto_update_url", null);
    }

    public int getPartnerNumber() {
        return settings.getInt("partner_number", 0);
    }

    public long getKsnQualityStartPeriodMs() {
        // Defaults to the same 86,400,000 ms as the quality interval.
        return settings.getLong("ksn_quality_start_period_ms", TimeUnit.HOURS.toMillis(24));
    }

    public String getKsnProductType() {
        return settings.getString("ksn_product_type", "safemoney-sdk-android");
    }
}
