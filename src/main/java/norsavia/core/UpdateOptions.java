package norsavia.core;

/**
 * Proxy of an object bound in the native process: each call is a new request written to it.
 */
public class UpdateOptions extends UpdateResult {
    public final int key;
    final SessionConfig config;
    private final IpcDispatcher dispatcher;

    UpdateOptions(IpcDispatcher dispatcher, SessionConfig config) {
        super(config.flags);
        this.dispatcher = dispatcher;
        this.config = config;
        this.key = config.flags;
    }

    public ParcelWriter createWriter() {
        return dispatcher.createSession(config);
    }

    /** The request that carries an update run's state. */
    public ParcelWriter getState() {
        return createWriter();
    }

    @Override
    public void release() {
        dispatcher.releaseSession(this);
    }
}
