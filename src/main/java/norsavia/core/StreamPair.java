package norsavia.core;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The two directions of a connection.
 */
public final class StreamPair {
    public final InputStream input;
    public final OutputStream output;

    public StreamPair(InputStream input, OutputStream output) {
        this.input = input;
        this.output = output;
    }
}
