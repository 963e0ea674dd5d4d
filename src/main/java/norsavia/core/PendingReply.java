package norsavia.core;

/**
 * A bind request waiting for the remote side: set done and result, then notify lock.
 */
public final class PendingReply {
    public final Object lock;
    public volatile boolean done;
    public volatile UpdateOptions result;

    public PendingReply(Object lock) {
        this.lock = lock;
    }
}
