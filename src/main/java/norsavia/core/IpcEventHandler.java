package norsavia.core;

/**
 * Receiver of the native process's messages; close wakes everything still waiting.
 */
public interface IpcEventHandler {
    void close();
}
