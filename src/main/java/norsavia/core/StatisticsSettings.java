package norsavia.core;

/**
 * Which web statistics the product sends ("wav_statistics_enabled", "apcloud_statistics_enabled").
 */
final class StatisticsSettings {
    private static final StatisticsSettings INSTANCE = new StatisticsSettings();

    private StatisticsSettings() {
    }

    static StatisticsSettings getInstance() {
        return INSTANCE;
    }

    boolean isWavEnabled() {
        return ConfigStore.getInstance().getBoolean("wav_statistics_enabled", false);
    }

    boolean isApCloudEnabled() {
        return ConfigStore.getInstance().getBoolean("apcloud_statistics_enabled", false);
    }
}
