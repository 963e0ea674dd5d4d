package norsavia.core;

import java.io.IOException;

/**
 * Opens connections to the native process and component archives in the SDK's folders.
 */
public interface DataStore {
    Connection connect(String endpoint, Transport transport) throws IOException;

    ComponentArchive openArchive(String rootPath, UpdateRequest request) throws IOException;
}
