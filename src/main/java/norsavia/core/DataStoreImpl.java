package norsavia.core;

import java.io.File;
import java.io.IOException;

/**
 * The native process runs in this process here, so a connection only records its endpoint; an
 * archive is the component folder under the SDK's root.
 */
final class DataStoreImpl implements DataStore {
    @Override
    public Connection connect(String endpoint, Transport transport) throws IOException {
        if (endpoint == null) {
            throw new IOException("No endpoint");
        }
        return new Connection(endpoint);
    }

    @Override
    public ComponentArchive openArchive(String rootPath, UpdateRequest request) throws IOException {
        File root = new File(rootPath);
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IOException("Cannot create " + root);
        }
        return new ComponentArchive(root);
    }
}
