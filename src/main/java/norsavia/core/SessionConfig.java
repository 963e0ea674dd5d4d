package norsavia.core;

/**
 * Address of a bound remote object: its id (flags) and whether it is bound.
 */
public final class SessionConfig {
    public final int flags;
    public final boolean enabled;

    public SessionConfig(int flags, boolean enabled) {
        this.flags = flags;
        this.enabled = enabled;
    }
}
