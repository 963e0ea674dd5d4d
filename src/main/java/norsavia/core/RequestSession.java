/*
 * A request buffer tied to one session of an IpcDispatcher. invoke stamps the session header on
 * the written data and registers the session in the dispatcher's pendingSessions under its id. It
 * then sends the request, runs an optional callback, and blocks until queueBuffer has stored a
 * reply buffer, which it wraps in a SessionStore for reading.
 */
package norsavia.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RequestSession extends TransportBuffer implements ParcelWriter {
    private final IpcDispatcher owner;
    private final Transport transport;
    private final SessionConfig config;
    private final SessionHeader sequence;
    private volatile int sessionId;
    private volatile ByteBuffer pendingBuffer;
    private volatile boolean released;

    RequestSession(IpcDispatcher writer, SessionConfig config, Transport transport, int sessionId) {
        super(writer);
        this.owner = writer;
        this.transport = transport;
        this.config = config;
        this.sessionId = sessionId;

        SessionConfig cfg = this.config;
        // The header is built once from the id and config given here, so later changes to
        // sessionId do not rebuild it.
        this.sequence = new SessionHeader(this.sessionId, cfg.flags, cfg.enabled);
    }

    /**
     * Nothing is taken from pendingBuffer here. The session header is attached and the written
     * data is built into an outgoing buffer.
     */
    private ByteBuffer takePendingBuffer() {
        this.header = sequence;
        return build();
    }

    @Override
    public final void markReleased() {
        released = true;
    }

    @Override
    public final synchronized void resetSession() {
        // Zeroes the id and the header counter before sending the built buffer.
        sessionId = 0;
        sequence.counter = 0;
        transport.send(takePendingBuffer());
    }

    @Override
    public final boolean hasPendingBuffer() {
        return pendingBuffer != null;
    }

    @Override
    public final ParcelReader invoke() {
        return invoke((Runnable) null);
    }

    @Override
    public final ParcelReader invoke(Runnable afterSend) {
        synchronized (this) {
            ByteBuffer payload = takePendingBuffer();
            // The previous reply and the released flag are cleared before sending, so the wait
            // below only ends on a new reply.
            pendingBuffer = null;
            released = false;

            IpcDispatcher dispatcher = owner;
            synchronized (dispatcher.pendingSessions) {
                // Registered before the send, so a quick reply can find this session.
                dispatcher.pendingSessions.put(getSessionId(), this);
            }

            dispatcher.transport.send(payload);

            if (afterSend != null) {
                afterSend.run();
            }

            synchronized (this) {
                while (!hasPendingBuffer()) {
                    try {
                        wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }

            return pendingBuffer == null ? null : new SessionStore(pendingBuffer);
        }
    }

    @Override
    public final void queueBuffer(ByteBuffer source) {
        // Copies source bytes from 0 up to limit out of the backing array, so the source must be
        // array-backed. Example: a limit of 100 gives a 112-byte buffer holding the flags, written
        // with the negated released flag, followed by the 100 bytes.
        int len = source.limit();
        // 12 extra bytes hold the flags header written ahead of the payload.
        ByteBuffer staged = ByteBuffer.allocate(len + 12);
        staged.order(ByteOrder.LITTLE_ENDIAN);
        ApkSignatureReader.writeFlags(staged, !released);
        staged.put(source.array(), 0, len);
        ((Buffer) staged).rewind();
        // Rewound so the reader starts at the flags header; the limit stays at the full capacity.
        pendingBuffer = staged;
    }

    @Override
    public final int getSessionId() {
        return sessionId;
    }
}
