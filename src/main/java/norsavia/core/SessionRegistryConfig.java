package norsavia.core;

/**
 * Settings of a dispatcher's session registry: how long a call may wait for its reply.
 */
public final class SessionRegistryConfig {
    public final long replyTimeoutMs;

    public SessionRegistryConfig() {
        this(0L);
    }

    public SessionRegistryConfig(long replyTimeoutMs) {
        this.replyTimeoutMs = replyTimeoutMs;
    }
}
