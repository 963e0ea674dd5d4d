package norsavia.core;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Request to a remote (native) object: typed values written in order, then sent. invoke waits for
 * the reply; resetSession sends without waiting for one.
 */
public interface ParcelWriter {
    void writeInt(int value);

    void writeLong(long value);

    void writeBoolean(boolean value);

    void writeString(String value);

    void writeList(List<String> values);

    void writeHandle(UpdateResult handle);

    ParcelReader invoke();

    ParcelReader invoke(Runnable afterSend);

    void resetSession();

    void markReleased();

    boolean hasPendingBuffer();

    void queueBuffer(ByteBuffer source);

    int getSessionId();

    default void write(int value) {
        writeInt(value);
    }

    default void write(long value) {
        writeLong(value);
    }

    default void write(boolean value) {
        writeBoolean(value);
    }

    default void write(String value) {
        writeString(value);
    }

    default void write(List<String> values) {
        writeList(values);
    }

    default void write(UpdateResult handle) {
        writeHandle(handle);
    }

    /** Sends and waits for the reply. */
    default ParcelReader execute() {
        return invoke();
    }

    default ParcelReader send() {
        return invoke();
    }

    /** Sends without waiting for a reply. */
    default void close() {
        resetSession();
    }
}
