package norsavia.core;

/**
 * Reply of a remote (native) object: its status, then its values in the order they were written.
 */
public interface ParcelReader {
    /** True when the remote object answered, rather than being released first. */
    boolean isOk();

    boolean readBoolean();

    int readInt();

    long readLong();

    String readString();
}
