package norsavia.core;

/**
 * The SDK settings that the fingerprint monitor reads, created once by FingerprintProvider.init.
 */
public final class SdkConfig {
    public static volatile SdkConfig instance;
    public final ConfigStore settings;

    public SdkConfig(ConfigStore settings) {
        this.settings = settings;
    }
}
