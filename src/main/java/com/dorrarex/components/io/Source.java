package com.dorrarex.components.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Something that can be opened for reading, any number of times.
 */
public interface Source {
    InputStream openStream() throws IOException;
}
