package norsavia.core;

/**
 * Client side of the IPC with the native process.
 */
public interface IpcClient {
    SessionConfig lookupSession(UpdateResult result);

    UpdateResult bindService(String serviceClassName);

    void close();

    void releaseSession(UpdateResult result);
}
