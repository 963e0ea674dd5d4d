package com.norsavia.shared.persist;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;

/**
 * Interface for component's persistence.
 */
@PublicAPI
public interface Persister {
    /**
     * Write persistable object.
     *
     * @throws java.io.IOException
     */
    public void write(Persistable persistable) throws IOException;

    /**
     * Read object from persistance storage.
     *
     * @throws java.io.IOException
     */
    public void read(Persistable persistable) throws IOException;
}
