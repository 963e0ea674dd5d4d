package norsavia.core;

/**
 * The block page's settings.
 */
public final class BlockPageSettings {
    private static final BlockPageSettings INSTANCE = new BlockPageSettings();

    public final BlockPageAppearance appearance = new BlockPageAppearance();

    private BlockPageSettings() {
    }

    public static BlockPageSettings getInstance() {
        return INSTANCE;
    }
}
