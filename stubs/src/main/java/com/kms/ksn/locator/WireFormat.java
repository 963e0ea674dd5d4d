/*
 * Stand-in for the wire format of the antivirus engine's native IPC (part of the native library
 * that can't be had here). A message is a header (object id, session id, flags) followed by tagged
 * values; both sides read and write it through these helpers.
 */
package com.kms.ksn.locator;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class WireFormat {
    public static final byte INT = 1;
    public static final byte STRING = 2;
    public static final byte LIST = 3;
    public static final byte HANDLE = 4;
    public static final byte BOOLEAN = 5;
    public static final byte LONG = 6;

    private WireFormat() {
    }

    /** A growable little-endian buffer. */
    public static ByteBuffer allocate(int capacity) {
        return ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static ByteBuffer ensure(ByteBuffer buffer, int extra) {
        if (buffer.remaining() >= extra) {
            return buffer;
        }
        ByteBuffer bigger = allocate(Math.max(buffer.capacity() * 2, buffer.position() + extra + 64));
        buffer.flip();
        bigger.put(buffer);
        return bigger;
    }

    public static ByteBuffer putInt(ByteBuffer buffer, int value) {
        buffer = ensure(buffer, 5);
        buffer.put(INT).putInt(value);
        return buffer;
    }

    public static ByteBuffer putLong(ByteBuffer buffer, long value) {
        buffer = ensure(buffer, 9);
        buffer.put(LONG).putLong(value);
        return buffer;
    }

    public static ByteBuffer putHandle(ByteBuffer buffer, long handle) {
        buffer = ensure(buffer, 9);
        buffer.put(HANDLE).putLong(handle);
        return buffer;
    }

    public static ByteBuffer putBoolean(ByteBuffer buffer, boolean value) {
        buffer = ensure(buffer, 2);
        buffer.put(BOOLEAN).put((byte) (value ? 1 : 0));
        return buffer;
    }

    public static ByteBuffer putString(ByteBuffer buffer, String value) {
        byte[] bytes = value == null ? null : value.getBytes(StandardCharsets.UTF_8);
        buffer = ensure(buffer, 5 + (bytes == null ? 0 : bytes.length));
        buffer.put(STRING).putInt(bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            buffer.put(bytes);
        }
        return buffer;
    }

    public static ByteBuffer putList(ByteBuffer buffer, List<String> values) {
        buffer = ensure(buffer, 5);
        buffer.put(LIST).putInt(values.size());
        for (String value : values) {
            buffer = putString(buffer, value);
        }
        return buffer;
    }

    /** Reads the next value, whatever its tag; null at the end. */
    public static Object read(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            return null;
        }
        byte tag = buffer.get();
        switch (tag) {
            case INT:
                return buffer.getInt();
            case LONG:
            case HANDLE:
                return buffer.getLong();
            case BOOLEAN:
                return buffer.get() != 0;
            case STRING: {
                int length = buffer.getInt();
                if (length < 0) {
                    return null;
                }
                byte[] bytes = new byte[length];
                buffer.get(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            }
            case LIST: {
                int count = buffer.getInt();
                List<String> list = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    list.add((String) read(buffer));
                }
                return list;
            }
            default:
                throw new BufferUnderflowException();
        }
    }

    /** All values of a message body. */
    public static List<Object> readAll(ByteBuffer buffer) {
        List<Object> values = new ArrayList<>();
        while (buffer.hasRemaining()) {
            values.add(read(buffer));
        }
        return values;
    }

    /** A message body made of the given values (Integer, Long, Boolean, String, List). */
    public static ByteBuffer body(Object... values) {
        ByteBuffer buffer = allocate(64);
        for (Object value : values) {
            if (value instanceof Integer) {
                buffer = putInt(buffer, (Integer) value);
            } else if (value instanceof Long) {
                buffer = putLong(buffer, (Long) value);
            } else if (value instanceof Boolean) {
                buffer = putBoolean(buffer, (Boolean) value);
            } else if (value instanceof List) {
                @SuppressWarnings("unchecked")
                List<String> list = (List<String>) value;
                buffer = putList(buffer, list);
            } else {
                buffer = putString(buffer, (String) value);
            }
        }
        buffer.flip();
        return buffer;
    }
}
