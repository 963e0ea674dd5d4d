package norsavia.core;

import com.kms.ksn.locator.NativeHost;
import com.kms.ksn.locator.WireFormat;

import java.nio.ByteBuffer;

/**
 * Carries messages to the native process and routes its replies: a bind reply to the waiting
 * bind request, any other reply to the session that waits for it. Calls from the native side go
 * to the Java handlers registered with UpdateRequest.
 */
public class Transport implements NativeHost.Callback {
    volatile IpcDispatcher dispatcher;

    public RemoteRef bind(Connection connection) {
        dispatcher = new IpcDispatcher(this, new ServiceChannel(this), UpdateRequestFactory.getInstance(),
                new SessionRegistryConfig());
        return new RemoteRef(dispatcher);
    }

    public void send(ByteBuffer payload) {
        int objectId = payload.getInt(0);
        int sessionId = payload.getInt(4);
        ByteBuffer reply = NativeHost.getInstance().transact(payload, this);
        IpcDispatcher owner = dispatcher;
        if (owner == null) {
            return;
        }
        if (objectId == 0) {
            PendingReply pending;
            synchronized (owner.pendingReplies) {
                pending = owner.pendingReplies.get(sessionId);
            }
            if (pending != null) {
                if (reply != null && Boolean.TRUE.equals(WireFormat.read(reply))) {
                    pending.result = new UpdateOptions(owner, new SessionConfig((Integer) WireFormat.read(reply), true));
                }
                IpcDispatcher.notifyReply(pending);
            }
            return;
        }
        ParcelWriter session;
        synchronized (owner.pendingSessions) {
            session = owner.pendingSessions.get(sessionId);
            owner.pendingSessions.remove(sessionId);
        }
        if (session != null) {
            synchronized (session) {
                session.queueBuffer(reply != null ? reply : WireFormat.body());
                session.notifyAll();
            }
        }
    }

    @Override
    public ByteBuffer call(long handle, ByteBuffer arguments) {
        UpdateRequest.Handler handler = UpdateRequest.lookup(handle);
        if (handler == null) {
            return null;
        }
        ByteBuffer framed = WireFormat.allocate(12 + arguments.remaining());
        ApkSignatureReader.writeFlags(framed, true);
        framed.put(arguments);
        framed.flip();
        return handler.handle(new SessionStore(framed));
    }
}
