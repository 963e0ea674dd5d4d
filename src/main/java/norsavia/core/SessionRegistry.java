package norsavia.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The remote objects a dispatcher has bound, by key.
 */
public final class SessionRegistry {
    private final SessionRegistryConfig config;
    private final Map<Integer, SessionConfig> sessions = new HashMap<>();

    public SessionRegistry(SessionRegistryConfig config) {
        this.config = config;
    }

    public synchronized void register(UpdateOptions options, int key) {
        sessions.put(key, options.config);
    }

    public synchronized SessionConfig lookup(UpdateResult result) {
        return result instanceof UpdateOptions ? sessions.get(((UpdateOptions) result).key) : null;
    }

    public synchronized SessionConfig remove(UpdateResult result) {
        return result instanceof UpdateOptions ? sessions.remove(((UpdateOptions) result).key) : null;
    }
}
