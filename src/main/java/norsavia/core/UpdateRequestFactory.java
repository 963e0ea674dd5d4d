package norsavia.core;

/**
 * The process's one gateway to the native side.
 */
public final class UpdateRequestFactory {
    private static final UpdateRequest INSTANCE = new UpdateRequest();

    private UpdateRequestFactory() {
    }

    public static UpdateRequest getInstance() {
        return INSTANCE;
    }
}
