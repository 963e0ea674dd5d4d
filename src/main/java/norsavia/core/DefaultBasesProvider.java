package norsavia.core;

/**
 * The updater's flags from the settings ("update_flags", 0 by default).
 */
final class DefaultBasesProvider implements BasesProvider {
    @Override
    public int getFlags() {
        return ConfigStore.getInstance().getInt("update_flags", 0);
    }
}
