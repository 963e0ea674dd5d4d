package com.norsavia.shared.persist;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface for components which can be persisted.
 */
@PublicAPI
public interface Persistable {
    /**
     * Load component from stream.
     *
     * @throws IOException
     */
    void load(InputStream in) throws IOException;

    /**
     * Dump component to output stream.
     *
     * @throws IOException
     */
    void save(OutputStream out) throws IOException;
}
