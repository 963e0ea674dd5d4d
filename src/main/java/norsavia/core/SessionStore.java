package norsavia.core;

import com.kms.ksn.locator.WireFormat;

import java.nio.ByteBuffer;

/**
 * A reply being read: the status written ahead of it (see ApkSignatureReader.writeFlags), then
 * its values in order.
 */
public final class SessionStore implements ParcelReader {
    private final ByteBuffer buffer;
    private final boolean ok;

    public SessionStore() {
        this(null);
    }

    public SessionStore(ByteBuffer buffer) {
        this.buffer = buffer;
        this.ok = buffer != null && ApkSignatureReader.readFlags(buffer);
    }

    @Override
    public boolean isOk() {
        return ok;
    }

    private Object next() {
        return buffer == null ? null : WireFormat.read(buffer);
    }

    @Override
    public boolean readBoolean() {
        Object value = next();
        return value instanceof Boolean ? (Boolean) value : value instanceof Integer && (Integer) value != 0;
    }

    @Override
    public int readInt() {
        Object value = next();
        return value instanceof Integer ? (Integer) value : 0;
    }

    @Override
    public long readLong() {
        Object value = next();
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    @Override
    public String readString() {
        Object value = next();
        return value instanceof String ? (String) value : null;
    }
}
