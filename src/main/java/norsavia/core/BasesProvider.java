package norsavia.core;

/**
 * How the bases are updated: the updater's flags.
 */
public interface BasesProvider {
    int getFlags();
}
