package norsavia.core;

import java.io.Closeable;

/**
 * Binds the components of an archive in the native process, by class name.
 */
public final class ComponentLoader implements Closeable {
    private final ComponentArchive archive;
    private RemoteRef remote;

    ComponentLoader(ComponentArchive archive) {
        this.archive = archive;
    }

    public Object loadClass(String className) {
        if (remote == null) {
            remote = TransportFactory.create().bind(new Connection(archive.root.getAbsolutePath()));
        }
        return remote.lookup(className);
    }

    @Override
    public void close() {
        if (remote != null) {
            remote.release();
            remote = null;
        }
    }
}
