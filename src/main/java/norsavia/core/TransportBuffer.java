package norsavia.core;

import com.kms.ksn.locator.WireFormat;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * An IPC message being written: the header, then tagged values in the native side's wire format.
 */
public class TransportBuffer {
    public SessionHeader header = new SessionHeader();
    final IpcDispatcher dispatcher;
    private ByteBuffer body = WireFormat.allocate(64);

    public TransportBuffer() {
        this(null);
    }

    TransportBuffer(IpcDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void writeInt(int value) {
        body = WireFormat.putInt(body, value);
    }

    public void writeLong(long value) {
        body = WireFormat.putLong(body, value);
    }

    public void writeBoolean(boolean value) {
        body = WireFormat.putBoolean(body, value);
    }

    public void writeString(String value) {
        body = WireFormat.putString(body, value);
    }

    public void writeList(List<String> values) {
        body = WireFormat.putList(body, values);
    }

    public void writeHandle(UpdateResult handle) {
        body = WireFormat.putHandle(body, handle.getHandleId());
    }

    /** The message: header (object, session, bound flag) and the values written so far, which are then cleared. */
    public final ByteBuffer build() {
        ByteBuffer message = WireFormat.allocate(12 + body.position());
        message.putInt(header.flags).putInt(header.counter).putInt(header.enabled ? 1 : 0);
        body.flip();
        message.put(body);
        message.flip();
        body = WireFormat.allocate(64);
        return message;
    }
}
