package norsavia.core;

import java.io.Closeable;
import java.io.File;

/**
 * An opened folder of components.
 */
public final class ComponentArchive implements Closeable {
    public final File root;

    ComponentArchive(File root) {
        this.root = root;
    }

    @Override
    public void close() {
    }
}
