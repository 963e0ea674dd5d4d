package norsavia.core;

/**
 * What the engine found of its persistent storage at start.
 */
public final class StorageState {
    private static final StorageState INSTANCE = new StorageState();

    /** The engine's persistent storage was found reset. */
    public volatile boolean persistentStorageReset;

    private StorageState() {
    }

    public static StorageState getInstance() {
        return INSTANCE;
    }
}
