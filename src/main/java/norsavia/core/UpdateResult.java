package norsavia.core;

/**
 * A handle that the native side can call back through (see UpdateRequest.register), or a bound
 * remote object (UpdateOptions). release drops it.
 */
public class UpdateResult {
    private final long handleId;

    public UpdateResult(long handleId) {
        this.handleId = handleId;
    }

    public final long getHandleId() {
        return handleId;
    }

    public void release() {
        UpdateRequest.unregister(handleId);
    }
}
