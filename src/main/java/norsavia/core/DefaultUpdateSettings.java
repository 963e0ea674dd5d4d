package norsavia.core;

/**
 * The update servers from the settings ("update_server", "update_backup_server",
 * "update_fallback_url", "update_mirror_url"); unset ones are null.
 */
final class DefaultUpdateSettings implements UpdateSettings {
    private static String setting(String key) {
        return ConfigStore.getInstance().getString(key, null);
    }

    @Override
    public String getServerUrl() {
        return setting("update_server");
    }

    @Override
    public String getBackupServerUrl() {
        return setting("update_backup_server");
    }

    @Override
    public String getFallbackUrl() {
        return setting("update_fallback_url");
    }

    @Override
    public String getMirrorUrl() {
        return setting("update_mirror_url");
    }
}
