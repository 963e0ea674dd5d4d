package norsavia.core;

/**
 * A session with a remote object.
 */
public interface Session {
    SessionConfig getConfig();
}
