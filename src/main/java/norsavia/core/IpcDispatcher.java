/*
 * Sends requests over a Transport and matches replies to callers that block for them. bindService
 * sends a bind request under a fresh id, parks a PendingReply in pendingReplies until it is marked
 * done, then registers the returned result with the session registry. createSession hands out
 * RequestSession objects, which register themselves in pendingSessions while they wait. Both maps
 * are guarded by synchronizing on the map itself, and close wakes every parked caller.
 */
package norsavia.core;

import android.util.SparseArray;

import java.nio.ByteBuffer;

final class IpcDispatcher implements IpcClient, IpcEventHandler {
    /**
     * Sessions waiting for a reply, keyed by session id; close notifies each of them.
     */
    final SparseArray<ParcelWriter> pendingSessions = new SparseArray<>();
    /**
     * Bind requests waiting for a reply, keyed by request id.
     */
    final SparseArray<PendingReply> pendingReplies = new SparseArray<>();
    final Transport transport;
    final SessionRegistry sessionFactory;
    ServiceChannel channel;
    final TransportBuffer transportBuffers = new TransportBuffer();
    final SessionStore sessionStore = new SessionStore();
    final SessionHeader sessionState = new SessionHeader();
    final SessionConfig defaultConfig = new SessionConfig(0, false);
    /**
     * Ids start at 1 and grow by one per call, and bind requests and sessions draw from the same
     * counter.
     */
    private int idCounter = 1;
    private final UpdateRequest gateway;
    private int sequenceCounter = 1;

    IpcDispatcher(Transport transport, ServiceChannel channel, UpdateRequest gateway,
            SessionRegistryConfig sessionConfig) {
        this.transport = transport;
        this.channel = new ServiceChannel(channel);
        this.sessionFactory = new SessionRegistry(sessionConfig);
        this.gateway = gateway;
    }

    /**
     * Tolerates null, so close can pass any entry. done is set under the reply's lock before
     * notifying, so the waiter in bindService sees it when it rechecks.
     */
    static void notifyReply(PendingReply reply) {
        if (reply != null) {
            synchronized (reply.lock) {
                reply.done = true;
                reply.lock.notify();
            }
        }
    }

    private synchronized int allocateId() {
        final int id = idCounter;
        idCounter = id + 1;
        return id;
    }

    @Override
    protected final void finalize() throws Throwable {
        try {
            this.close();
        } finally {
            super.finalize();
        }
    }

    /**
     * A counter separate from the id counter, also starting at 1.
     */
    final synchronized int nextSequence() {
        final int seq = sequenceCounter;
        sequenceCounter = seq + 1;
        return seq;
    }

    @Override
    public final SessionConfig lookupSession(UpdateResult result) {
        return sessionFactory.lookup(result);
    }

    @Override
    public final UpdateResult bindService(String serviceClassName) {
        int requestId = allocateId();
        TransportBuffer request = new TransportBuffer(this);
        SessionHeader header = new SessionHeader(requestId, 0, false);
        Object lock = new Object();

        request.header = header;
        // The request body is a zero int followed by the service class name.
        request.writeInt(0);
        request.writeString(serviceClassName);

        ByteBuffer payload = request.build();
        PendingReply pending = new PendingReply(lock);

        synchronized (pendingReplies) {
            // Registered before sending, so a reply that arrives at once already finds its entry.
            pendingReplies.put(requestId, pending);
        }

        transport.send(payload);

        // Block until the reply for this request arrives or the dispatcher is closed.
        synchronized (lock) {
            while (!pending.done) {
                try {
                    lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }

        // result is still null when the wait ended through close, because notifyReply only marks
        // the reply done. That case throws and leaves the entry in pendingReplies.
        UpdateOptions result = pending.result;
        if (result == null) {
            throw new RuntimeException("Failed to create instance of ".concat(serviceClassName));
        }

        synchronized (pendingReplies) {
            pendingReplies.remove(requestId);
        }

        // Records the result under its key so lookupSession can find it later.
        sessionFactory.register(result, result.key);

        return result;
    }

    public final RequestSession createSession(SessionConfig config) {
        return new RequestSession(this, config, transport, allocateId());
    }

    @Override
    public final void close() {
        // channel is cleared at the end, so a second close, including the one from finalize, does
        // nothing.
        if (channel != null) {
            int n;

            synchronized (pendingReplies) {
                n = pendingReplies.size();
                for (int i = 0; i < n; i++) {
                    notifyReply(pendingReplies.valueAt(i));
                }
            }

            synchronized (pendingSessions) {
                n = pendingSessions.size();
                for (int i = 0; i < n; i++) {
                    ParcelWriter writer = pendingSessions.valueAt(i);

                    synchronized (writer) {
                        writer.notify();
                    }
                }
            }

            channel = null;
        }
    }

    @Override
    public final void releaseSession(UpdateResult result) {
        // A result the resolver does not know is ignored.
        SessionConfig config = gateway.resolver.resolve(result);
        if (config != null) {
            channel.unbind(config, null);
        }
    }
}
