package norsavia.core;

/**
 * The update servers. The addresses that an update request lists are the main, backup and
 * fallback servers, or the device's proxy when one is set.
 */
public interface UpdateSettings {
    String getServerUrl();

    String getBackupServerUrl();

    String getFallbackUrl();

    String getMirrorUrl();

    default String getPrimaryAddress() {
        return getServerUrl();
    }

    default String getSecondaryAddress() {
        return getBackupServerUrl();
    }

    default String getDefaultAddress() {
        return getFallbackUrl();
    }

    default String getProxyAddress() {
        return NetworkSettings.getInstance().proxy.getAddress();
    }
}
